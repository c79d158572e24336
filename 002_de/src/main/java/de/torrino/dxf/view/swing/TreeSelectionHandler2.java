/*
 * Feeds the detail panel whenever the lead selection in the drawable tree changes. It resolves the
 * selected drawable to a file handle. It then passes the node's entity and layer, together with
 * extents and color computed from the whole path, to showPickResult. If no handle is found, the
 * pick is cleared instead.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import unnamed.Bounds;

final class TreeSelectionHandler2 implements TreeSelectionListener {
    private DrawableTreePanel panel;
    private TreePathResolver resolver;

    TreeSelectionHandler2(DrawableTreePanel panel, TreePathResolver resolver) {
        this.panel = panel;
        this.resolver = resolver;
    }

    @Override
    public final void valueChanged(TreeSelectionEvent event) {
        // Null when the selection is cleared; in that case the detail panel keeps its current
        // content.
        TreePath path = event.getNewLeadSelectionPath();
        if (path != null) {
            DrawableTreeNode node = (DrawableTreeNode) path.getLastPathComponent();
            if (node != null) {
                DxfObjectBase handle = resolver.resolveFile(node.getDrawable());
                // No handle for the drawable means there is nothing to show, so the old pick is
                // cleared.
                if (handle == null) {
                    panel.detailPanel.clearPick();
                    return;
                }
                DxfFile entity = node.getEntity();
                DxfLAYER defaultLayer = node.getLayer();
                // collect the path nodes below the invisible root
                int count = path.getPathCount();
                List<DrawableTreeNode> paths = new ArrayList<DrawableTreeNode>(count);
                // Index 0 is the hidden RootTreeNode, whose drawable is null, so copying starts at
                // 1; a path root, file, group yields the list [file, group].
                for (int i = 1; i < count; i++) {
                    paths.add((DrawableTreeNode)path.getPathComponent(i));
                }
                Bounds extents = resolver.resolveModel(paths);
                Color2 color = resolver.resolveContext(paths);
                panel.detailPanel.showPickResult(entity, handle, color, extents, defaultLayer);
            } else {
                panel.detailPanel.clearPick();
            }
        }
    }
}
