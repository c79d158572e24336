/*
 * Requests a garbage collection through System.gc on any click on the MemoryLabel that registers
 * it.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GcClickListener extends MouseAdapter
{

    GcClickListener(MemoryLabel owner) {}

    public final void mouseClicked(MouseEvent e) {
        System.gc();
    }

}
