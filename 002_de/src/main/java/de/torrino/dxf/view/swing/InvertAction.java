/*
 * Listener for LayerPanel's invert button; it forwards each click to the panel's LayerTree through
 * invertLayers.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InvertAction implements ActionListener
{

    InvertAction(LayerPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        this.panel.layerList.invertLayers();
    }

    private LayerPanel panel;
}
