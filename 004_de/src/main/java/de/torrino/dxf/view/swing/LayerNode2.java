package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfLAYER;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import unnamed.ColorMapper;
import unnamed.LayerFilter;
import unnamed.LayerSource;

/**
 * The node representing a layer.
 */
final class LayerNode2 extends DefaultMutableTreeNode
        implements CheckableItem, LayerFilter
{
    /**
     * The layer.
     */
    private final DxfLAYER layer;
    /**
     * The owning tree.
     */
    private LayerTree tree;

    /**
     * Create a node from a layer.
     *
     * @param tree  the tree
     * @param layer the layer
     */
    public LayerNode2(LayerTree tree, DxfLAYER layer)
    {
        super(layer.getDisplayName());
        this.tree = tree;
        this.layer = layer;
    }

    @Override
    public final boolean getAllowsChildren()
    {
        // Layer nodes are always leaves.
        return false;
    }

    /**
     * Returns the check state of the node.
     *
     * @return the check state: {@code true} if checked, {@code false} if not checked
     */
    @Override
    public final Boolean getCheckState()
    {
        // The state is kept by the tree model per layer, not in the node, so clones see the same
        // state.
        return tree.model.getState(layer);
    }

    /**
     * Sets the check state of the node.
     *
     * @param check the new check state
     */
    @Override
    public final void setChecked(boolean check)
    {
        // The model is written only on an actual change.
        if (tree.model.getState(layer) != check)
        {
            tree.model.setState(layer, check);
        }
    }

    /**
     * Toggles the check state of the node.
     */
    @Override
    public final void toggle()
    {
        setChecked(!tree.model.getState(layer));
    }

    /**
     * Receives information about layer changes.
     *
     * @param layer the layer changed
     * @param reset additional change flag (unused here)
     */
    @Override
    public final void layerChanged(DxfLAYER layer, boolean reset)
    {
        // Identity check: only notifications for this node's own layer are handled.
        if (this.layer == layer)
        {
            LayerTreeModel model = (LayerTreeModel) tree.getModel();
            model.nodeChanged(this);
            TreeNode parent = getParent();
            // Every ancestor is refreshed as well, because group nodes derive their tristate from
            // their children.
            while (parent != null)
            {
                model.nodeChanged(parent);
                parent = parent.getParent();
            }
        }
    }

    /**
     * Receives information about changes of the layer source.
     *
     * @param lm the layer source
     */
    @Override
    public final void onChange(LayerSource lm)
    {
        // ignore this information here
    }

    @Override
    public final String getLabel()
    {
        // The renderer uses toString() instead, which gives the layer display name passed to the
        // constructor.
        return null;
    }

    @Override
    public final Icon getIcon()
    {
        // A color icon appears only when tree.expandSingle is set, built from the tree's style and
        // showBlocks flag.
        return tree.expandSingle
                ? ColorMapper.createIcon(layer.getColorIndexValue(), tree.style, tree.showBlocks)
                : null;
    }

    @Override
    public final Object clone()
    {
        // A fresh node for the same layer and tree, without parent or children.
        return new LayerNode2(tree, layer);
    }

    @Override
    public final boolean isSelectable()
    {
        return false;
    }

    @Override
    public final boolean isExpanded()
    {
        return false;
    }

    @Override
    public final void setExpanded(boolean expanded)
    {
        // Layer nodes cannot be expanded; isExpanded always returns false.
        throw new InternalError("Don't call expanded here!");
    }
}
