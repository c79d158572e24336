package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements an action reverting the layer selection.
 *
 */
final class RevertAction implements ActionListener
{
    private LayerPanel panel;

    RevertAction(LayerPanel panel)
    {
        this.panel = panel;
    }

    /**
     * Invokes the action.
     * <p/>
     * Reverts the layers selection.
     *
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Delegates to the layer tree of the panel passed in; nothing is cached in this listener.
        panel.layerTree.getRevertAction().actionPerformed(e);
    }
}
