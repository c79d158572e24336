package de.torrino.dxf.view.swing;

import javax.swing.tree.DefaultTreeModel;

import unnamed.LayerGroupSource;

/**
 * Tree model of a {@link LayerTree}: the layer groups of the source with their layers, or the
 * layers alone when the source is not grouped.
 */
final class LayerTreeModel extends DefaultTreeModel
{
    private final boolean grouped;

    LayerTreeModel(final LayerTree tree, final LayerGroupSource source)
    {
        // asksAllowsChildren: layer nodes are leaves, group nodes are folders even when empty.
        super(tree.createRootNode(source), true);
        grouped = source.isGrouped();
    }

    /**
     * Root handles are needed only when groups stand below the (hidden) root.
     */
    boolean showsRootHandles()
    {
        return grouped;
    }
}
