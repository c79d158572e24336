/*
 * Reacts to tree selection changes by filling the owner's detail panel and informing its
 * listeners. Listeners receive null whenever there is no item.
 */
package de.torrino.dxf.view.swing;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import de.torrino.dxf.file.DxfObjectBase;

import unnamed.EntityNode;

final class TreeSelectionHandler implements TreeSelectionListener {
    private PickResultsPanel owner;

    TreeSelectionHandler(final PickResultsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void valueChanged(final TreeSelectionEvent e) {
        TreePath selectedPath = e.getNewLeadSelectionPath();
        // root visible? never has selection...
        if (owner.tree.isRootVisible() || selectedPath == null) {
            owner.notifyListeners((EntityNode)null);
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
        TreeUserObject o = (TreeUserObject)node.getUserObject();
        // The hidden root of the results tree was created without a user object, so a null here
        // means that root.
        if (o == null) {
            // clear panel
            owner.detailPanel.clear();
            owner.notifyListeners((EntityNode)null);
        } else {
            DxfObjectBase drawingElement;
            if ( (drawingElement = o.getDrawing()) != null) {
                owner.detailPanel.showPickResult(o.getFileInfo(), drawingElement, o.getItem().getColor(), o.getMatrix(), o.getLayer());
            } else {
                // no drawing element
                owner.detailPanel.clear();
            }
            // Listeners get the item even when it has no drawing element and the panel was
            // cleared.
            owner.notifyListeners(o.getItem());
        }

    }
}
