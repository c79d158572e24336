package de.torrino.dxf.view.swing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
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
        super(new DefaultMutableTreeNode(), true);
        final DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
        grouped = source.isGrouped();
        if (grouped) {
            final List groups = new ArrayList();
            for (final String name : source.getGroupNames()) {
                groups.add(source.getGroup(name));
            }
            Collections.sort(groups, LayerGroupSource.GROUP_ORDER);
            tree.addGroupNodes(source, groups, root);
        } else {
            tree.addLayerNodes(source, source.getAllLayers(), root);
        }
    }

    /**
     * Root handles are needed only when groups stand below the (hidden) root.
     */
    boolean showsRootHandles()
    {
        return grouped;
    }
}
