package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements an action selecting all layers.
 *
 */
final class SelectAllAction implements ActionListener
{
    private LayerPanel panel;

    SelectAllAction(LayerPanel panel)
    {
        this.panel = panel;
    }

    /**
     * Invokes the action.
     * <p/>
     * Selects all layers.
     *
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Acts on the layer tree of the panel given at construction; each button owns its own
        // listener instance.
        panel.layerTree.getSelectAllAction().actionPerformed(e);
    }
}
