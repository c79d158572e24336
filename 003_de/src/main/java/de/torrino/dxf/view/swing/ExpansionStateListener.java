/*
 * Copies each expand or collapse event of the tree onto the LayerTreeNode at the end of the
 * event's path, so the node keeps its own expanded flag. The tree given to the constructor is not
 * stored.
 */
package de.torrino.dxf.view.swing;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

final class ExpansionStateListener implements TreeExpansionListener {
    ExpansionStateListener(LayerTree layerTree) {
    }

    @Override
    public final void treeExpanded(TreeExpansionEvent event) {
        LayerTreeNode eventNode = (LayerTreeNode) event.getPath().getLastPathComponent();
        eventNode.setExpanded(true);
    }

    @Override
    public final void treeCollapsed(TreeExpansionEvent event) {
        LayerTreeNode eventNode = (LayerTreeNode) event.getPath().getLastPathComponent();
        eventNode.setExpanded(false);
    }
}
