package de.torrino.dxf.view.swing;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import unnamed.LayerGroup;

/**
 * A tree node representing a layer group.
 * Its check state is derived from the check states of its children.
 */
class CheckableLeafNode extends DefaultMutableTreeNode implements CheckableItem
{
    private final LayerGroup item;
    /**
     * The owning tree.
     */
    private LayerTree tree;

    private CheckableLeafNode(LayerTree tree, LayerGroup p_item)
    {
        super(p_item.getName());
        this.tree = tree;
        item = p_item;
    }

    CheckableLeafNode(LayerTree tree, LayerGroup p_item, byte unused)
    {
        this(tree, p_item);
    }

    /**
     * @see CheckableItem#getCheckState()
     */
    @Override
    public final Boolean getCheckState()
    {
        // The state is derived: true when all children are checked, false when none are, null when
        // they disagree, a child is null, or there are no children; e.g. true, true, false gives
        // null.
        Boolean result = null;
        // Returns at the first disagreement without visiting the remaining children.
        for (int i = getChildCount() - 1; i >= 0; --i)
        {
            CheckableItem item = (CheckableItem) getChildAt(i);
            Boolean iState = item.getCheckState();
            if (iState == null)
            {
                return null;
            }
            if (iState)
            {
                if (result != null && !result)
                {
                    return null;
                }
                result = iState;
            }
            else
            {
                if (result != null && result)
                {
                    return null;
                }
                result = iState;
            }
        }
        return result;
    }

    /**
     * @see CheckableItem#setChecked(boolean)
     */
    @Override
    public final void setChecked(boolean check)
    {
        Boolean b = getCheckState();
        // A mixed (null) state always differs, so checking or unchecking it pushes the value to
        // every child.
        if (b != Boolean.valueOf(check))
        {
            for (int i = getChildCount() - 1; i >= 0; --i)
            {
                CheckableItem item = (CheckableItem) getChildAt(i);
                item.setChecked(check);
            }
            LayerTreeModel treeModel = (LayerTreeModel) tree.getModel();
            // Only this node is reported to the model as changed.
            treeModel.nodeChanged(this);
        }
    }

    /**
     * @see CheckableItem#toggle()
     */
    @Override
    public final void toggle()
    {
        Boolean b = getCheckState();
        // A mixed or unchecked group becomes checked; only a fully checked group becomes
        // unchecked.
        setChecked(b == null || !b);
    }

    /**
     * @see CheckableItem#getLabel()
     */
    @Override
    public final String getLabel()
    {
        return item.getName();
    }

    /**
     * @see CheckableItem#getIcon()
     */
    @Override
    public final Icon getIcon()
    {
        return null;
    }

    public CheckableLeafNode copyNode()
    {
        // DefaultMutableTreeNode.clone gives a copy without parent or children that shares the
        // same LayerGroup and tree.
        return (CheckableLeafNode) super.clone();
    }

    @Override
    public final boolean isSelectable()
    {
        return true;
    }

    /**
     * Checks if the node is expanded.
     *
     * @return {@code true} if the node is expanded
     */
    @Override
    public final boolean isExpanded()
    {
        // The expansion state lives in the LayerGroup, so copies of this node share it.
        return item.isExpanded();
    }

    /**
     * Marks the node as expanded,
     *
     * @param expanded {@code true} to mark as an expanded node,
     *                 {@code false} to set it as collapsed
     */
    @Override
    public final void setExpanded(boolean expanded)
    {
        item.setExpanded(expanded);
    }

    /**
     * Returns a copy of this node.
     *
     * @return the object copy
     * @see Cloneable#clone()
     */
    @Override
    public Object clone()
    {
        return copyNode();
    }
}
