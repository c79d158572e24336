/*
 * Listener for LayerPanel's select-all button; it forwards each click to the panel's LayerTree
 * through selectAll.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectAllAction implements ActionListener
{

    SelectAllAction(LayerPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        this.panel.layerList.selectAll();
    }

    private LayerPanel panel;
}
