/*
 * Listener for LayerPanel's revert button; it forwards each click to the panel's LayerTree through
 * revertSelection.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RevertAction implements ActionListener
{

    RevertAction(LayerPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        this.panel.layerList.revertSelection();
    }

    private LayerPanel panel;
}
