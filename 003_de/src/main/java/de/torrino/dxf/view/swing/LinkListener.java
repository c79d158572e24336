/*
 * Listener on the detail panel that, when a picked object is a DxfObjectBase, looks up its tree
 * node in the panel's nodeMap and selects that node in the tree.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.PropertyContributor;
import de.torrino.util.debug.Debug;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

final class LinkListener implements PickResultListener {
    final StructureTreePanel owner;

    LinkListener(final StructureTreePanel treePanel) {
        owner = treePanel;
    }

    @Override
    public final void onUpdate(final DxfFile dxf, final PropertyContributor s) {
        if (dxf != null && s != null && s instanceof DxfObjectBase) {
            final DxfObjectBase block = (DxfObjectBase) s;
            final DxfTreeNode node = (DxfTreeNode) owner.nodeMap.get(block);
            if (node != null) {
                final TreeNode[] path = owner.treeModel.getPathToRoot(node);
                final TreePath tp = new TreePath(path);
                // Selecting is handed to SelectPathRunnable and run later on the event thread via
                // invokeLater.
                SwingUtilities.invokeLater(new SelectPathRunnable(this, tp));
            } else {
                // Objects that setDocuments did not index are only logged; the tree selection
                // stays as it was.
                Debug.error("Linked object not available: %s", block);
            }
        }
    }
}
