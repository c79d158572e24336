/*
 * Tree node for a layer group whose two tri-state flags are derived from its children rather than
 * stored. The getters fold the children's states into true, false, or null for mixed. The setters
 * push a value down to every child and then tell the tree model that this node changed. Expansion
 * is kept in the group object itself.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LayerState;

import javax.swing.Icon;

import unnamed.LayerGroup;

class LayerGroupNode extends LayerNodeBase
        implements LayerTreeNode
{
    private LayerTree tree;
    private final LayerGroup group;

    LayerGroupNode(LayerTree t, LayerGroup g) {
        super(t, g.getName());
        tree = t;
        group = g;
    }

    @Override
    public final Boolean getFirstState() {
        Boolean first = null;
        Boolean aw;
        // Walks the children from last to first, and any child that reports null makes the group
        // mixed. Children true, true give true, while true, false give null. With no children the
        // loop never runs and null is returned.
        for (int i = getChildCount() - 1; i >= 0; --i) {
            LayerTreeNode child = (LayerTreeNode) getChildAt(i);
            if ((aw = child.getFirstState()) == null)
                return null;
            if (aw) {
                if (first == null || first)
                    first = aw;
                else
                    return null;
            }
            else {
                if (first == null || !first)
                    first = aw;
                else
                    return null;
            }
        }
        return first;
    }

    @Override
    public final void setFirstState(boolean y) {
        Boolean b;
        // Children are set only when the current aggregate is mixed or opposite to y. Afterwards
        // nodeChanged redraws this group's row so its tri-state box matches.
        if ((b = getFirstState()) != (Boolean) y) {
            for (int i = getChildCount() - 1; i >= 0; --i) {
                LayerTreeNode child = (LayerTreeNode) getChildAt(i);
                child.setFirstState(y);
            }
            ((LayerTreeModel) tree.getModel()).nodeChanged(this);
        }
    }

    @Override
    public final Boolean getSecondState() {
        Boolean second = null;
        Boolean aw;
        // Same folding as getFirstState, applied to the second state of each child.
        for (int i = getChildCount() - 1; i >= 0; --i) {
            LayerTreeNode child = (LayerTreeNode) getChildAt(i);
            if ((aw = child.getSecondState()) == null)
                return null;
            if (aw) {
                if (second == null || second)
                    second = aw;
                else
                    return null;
            }
            else {
                if (second == null || !second)
                    second = aw;
                else
                    return null;
            }
        }
        return second;
    }

    @Override
    public final void setSecondState(boolean y) {
        Boolean b;
        if ((b = getSecondState()) != (Boolean) y) {
            for (int i = getChildCount() - 1; i >= 0; --i) {
                LayerTreeNode child = (LayerTreeNode) getChildAt(i);
                child.setSecondState(y);
            }
            ((LayerTreeModel) tree.getModel()).nodeChanged(this);
        }
    }

    @Override
    public final String getLabel() {
        return group.getName();
    }

    @Override
    public final Icon getIcon() {
        return null;
    }

    public LayerGroupNode copy() {
        // super.clone is the shallow copy from DefaultMutableTreeNode: the copy has no parent or
        // children but keeps the same tree, group and user object.
        return (LayerGroupNode) super.clone();
    }

    @Override
    public final boolean isContainer() {
        return true;
    }

    @Override
    public final boolean isExpanded() {
        // Every node built for the same group reads and writes the same opened flag.
        return group.isOpened();
    }

    @Override
    public final void setExpanded(boolean b) {
        group.setOpened(b);
    }

    @Override
    public final LayerState getLayer() {
        // A group has no layer of its own, so callers get null here.
        return null;
    }

    @Override
    public Object clone() {
        return copy();
    }
}
