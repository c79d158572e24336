package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObject;

import javax.swing.tree.TreePath;

/**
 * Refresh detail view.
 */
final class SelectionRefreshRunnable
  implements Runnable
{
  private DxfStructureTreePanel view;

  SelectionRefreshRunnable(final DxfStructureTreePanel view) {
    this.view = view;
  }


  private void update() {
    DxfStructureTreePanel view = this.view;
    // A missing selection sends null to listeners and empties the history.
    TreePath path = view.tree.getSelectionPath();
    if (path != null) {
      DxfTreeNode node;
      if ((node = (DxfTreeNode)path.getLastPathComponent()) != null &&
              node.getItem() != null)
      {
        // Details are shown only for nodes with an item; others clear the view.
        view.detailView.showDetails(node.getContainer(), node.getItem(), node.getProperties(),
                                     null, node.getReferences());
        view.fireSelection(node.getDxfObject());
      } else {
        view.detailView.clear();
        view.fireSelection((DxfObject)null);
      }
      if (!view.navigating)
      {
        // Entries after the current index are discarded before the path is added. With 5 entries
        // at index 2, entries 3 and 4 go and the path takes index 3.
        while (view.historyIndex < view.history.size() - 1)
        {
          view.history.remove(view.history.size() - 1);
        }
        view.history.add(path);
        view.historyIndex = view.history.size() - 1;
      }
    } else {
      view.fireSelection((DxfObject)null);
      view.history.clear();
      view.historyIndex = -1;
    }
    // The buttons are enabled only if there is an entry in that direction.
    view.backwardAction.setEnabled(view.historyIndex > 0);
    view.forwardAction.setEnabled(view.historyIndex < view.history.size() - 1);
  }

  @Override
  public final void run() {
    update();
  }
}
