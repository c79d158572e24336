package de.torrino.dxf.view.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * triggers GC when clicked upon
 */
final class GcOnClickListener extends MouseAdapter
{
    GcOnClickListener(MemoryIndicator i) {
    }

    /**
     * Invoked when the mouse has been clicked on a component.
     */
    @Override
    public final void mouseClicked(MouseEvent e) {
        // Any click requests a garbage collection, though the JVM may ignore the request.
        System.gc();
    }
}
