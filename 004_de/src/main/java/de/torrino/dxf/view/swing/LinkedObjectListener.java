/*
 * Reacts to a selected DXF object by looking up its tree node in the panel's object-to-node map
 * and selecting that node's path in the tree, logging an error when no node is mapped.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfObject;
import de.torrino.util.debug.Debug;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

final class LinkedObjectListener implements SelectionListener {
  final DxfStructureTreePanel view;

  LinkedObjectListener(final DxfStructureTreePanel view) { this.view = view; }

  @Override
  public final void objectSelected(final DxfFile dxf, final DxfObject object) {
    // Only entities are handled, and null arguments and other object kinds are ignored.
    if (dxf == null || object == null || !(object instanceof DxfEntity)) return;

    final DxfEntity entity = (DxfEntity) object;
    final DxfTreeNode node = (DxfTreeNode) this.view.nodesByObject.get(entity);
    if (node != null) {
      final TreePath path = new TreePath(this.view.treeModel.getPathToRoot(node));
      // The selection is queued on the Swing event thread rather than applied inside this
      // callback.
      SwingUtilities.invokeLater(new SelectPathRunnable(this, path));
    } else {
      Debug.error("Linked object not available: %s", entity);
    }
  }
}
