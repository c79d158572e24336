/*
 * Leaf node for one DXF layer, where the first state is the layer's on flag and the second is its
 * frozen flag. The setters never change the layer directly; they ask the tree's layer source to
 * apply a new Visibility. When a change to this same layer is reported, the node redraws itself
 * and its ancestors.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import unnamed.AcadColor;
import unnamed.LayerChangeListener;
import unnamed.LayerGroupSource;

/**
 * a single node in a LayerTree
 *
 * @noinspection ClassWithMultipleLoggers,ClassWithoutLogger
 */
final class LayerNode extends LayerNodeBase
        implements LayerTreeNode, LayerChangeListener
{
    private final DxfLAYER layer;
    private LayerTree tree;

    public LayerNode(LayerTree t, DxfLAYER l) {
        super(t, l.getPlotName());
        tree = t;
        layer = l;
    }

    @Override
    public final boolean getAllowsChildren() {
        return false;
    }

    @Override
    public final Boolean getFirstState() {
        return layer.getVisibility().isOn();
    }

    @Override
    public final void setFirstState(boolean y) {
        if (layer.getVisibility().isOn() != y) {
            // The frozen flag is kept as it is and only the on flag changes. Nothing is sent when
            // the value already equals y.
            tree.layerSource.onLayerChanged(layer, Visibility.fromFlags(y, layer.getVisibility().isFrozen()));
        }
    }

    @Override
    public final Boolean getSecondState() {
        return layer.getVisibility().isFrozen();
    }

    @Override
    public final void setSecondState(boolean y) {
        if (layer.getVisibility().isFrozen() != y) {
            tree.layerSource.onLayerChanged(layer, Visibility.fromFlags(layer.getVisibility().isOn(), y));
        }
    }

    @Override
    public final void onLayerChanged(DxfLAYER l, Visibility v) {
        // This is an identity test, so only notices for this exact layer object refresh the row.
        // Ancestors are refreshed as well because group rows show states folded from their
        // children.
        if (layer == l) {
            LayerTreeModel model = (LayerTreeModel) tree.getModel();
            model.nodeChanged(this);
            for (TreeNode node = getParent(); node != null; node = node.getParent())
                model.nodeChanged(node);
        }
    }

    @Override
    public final void onGroupsChanged(LayerGroupSource source) {
    }

    @Override
    public final String getLabel() {
        // For plot name A this yields "<html><b>A</b> (" plus the visibility's display name and
        // ")", and the html prefix makes a Swing label render the bold markup.
        String text = "<html><b>%s</b> (%s)";
        Object[] parms = new Object[]{
                layer.getPlotName(),
                layer.getVisibility().getDisplayName()
        };
        return String.format(text, parms);
    }

    @Override
    public final Icon getIcon() {
        // An icon is returned only while tree.showFrozen is set. It is built from the layer's
        // colour index, the tree's view settings and its showHidden flag.
        return tree.showFrozen ? AcadColor.iconForIndex(layer.getColor().getIndex(), tree.viewSettings, tree.showHidden) : null;
    }

    @Override
    public final Object clone() {
        // Returns a fresh node for the same tree and layer, with no parent, no children and no
        // panel yet.
        return new LayerNode(tree, layer);
    }

    @Override
    public final boolean isContainer() {
        return false;
    }

    @Override
    public final boolean isExpanded() {
        return false;
    }

    @Override
    public final void setExpanded(boolean b) {
        // Leaf nodes are never expanded, so a call here is treated as a programming error.
        throw new InternalError("Don't call expanded here!");
    }

    @Override
    public final LayerState getLayer() {
        return layer;
    }
}
