package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements an action not clearing, but inverting the layer selection.
 *
 */
final class InvertAction implements ActionListener
{
    private LayerPanel panel;

    InvertAction(LayerPanel panel)
    {
        this.panel = panel;
    }

    /**
     * Invokes the action.
     * <p/>
     * Inverts the layers selection.
     *
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Acts on the layer tree of the panel given at construction; that panel reference is never
        // replaced.
        panel.layerTree.getInvertOnAction().actionPerformed(e);
    }
}
