package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.PropertyContributor;
import de.torrino.util.debug.Debug;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * a listener for pick result links which selects the linked object in the tree
 */
final class TreeLinkListener implements PickResultListener {
  /** target panel */
  final StructureTreePanel panel;

  /**
   * create listener
   * @param panel target panel
   */
  TreeLinkListener(StructureTreePanel panel) {
    this.panel = panel;
  }

  /**
   * select the linked object in the tree
   *
   * @param file file containing the source object
   * @param linkedObject the linked object
   */
  @Override
  public final void onUpdate(final DxfFile file, final PropertyContributor linkedObject) {
    // Links without a file, without an object, or to an object that is not an DxfObjectBase
    // are ignored silently.
    if (
        (file != null)
            && (linkedObject != null)
            && (linkedObject instanceof DxfObjectBase)
        ) {
      DxfObjectBase eo = (DxfObjectBase)linkedObject;
      DxfTreeNode item = (DxfTreeNode)panel.nodeMap.get(eo);
      // Only objects indexed by collectNodes can be shown; any other linked object is only logged.
      if (item != null) {
        final TreePath path = new TreePath(panel.treeModel.getPathToRoot(item));
        // Scrolling and selecting are queued on the event dispatch thread rather than done inside
        // this callback.
        SwingUtilities.invokeLater(new ScrollToPathTask(this, path));
      } else {
        Debug.error("Linked object not available: %s", eo);
      }
    }
  }
}
