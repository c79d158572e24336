/*
 * Shared base for layer tree nodes that builds the row panel on first request and returns that
 * same panel afterwards.
 */
package de.torrino.dxf.view.swing;

import javax.swing.tree.DefaultMutableTreeNode;

abstract class LayerNodeBase extends DefaultMutableTreeNode
        implements LayerTreeNode
{
    private LayerNodePanel panel;

    public LayerNodeBase(LayerTree t, Object o) {
        super(o);
    }

    /**
     * Returns the node's panel.
     *
     * @return the node's panel
     */
    @Override
    public final LayerNodePanel getPanel() {
        if (panel == null)
            panel = new LayerNodePanel(this);
        return panel;
    }
}
