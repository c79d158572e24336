package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObject;

import javax.swing.tree.TreePath;

/**
 * Update detail view.
 */
final class SelectionUpdateRunnable
  implements Runnable
{
  private DxfStructureTreePanel view;

  SelectionUpdateRunnable(final DxfStructureTreePanel view) {
    this.view = view;
  }


  private void update() {
    DxfStructureTreePanel view = this.view;
    // With no selection, listeners get null and the history is cleared.
    TreePath path = view.tree.getSelectionPath();
    if (path != null) {
      DxfTreeNode node;
      if ((node = (DxfTreeNode)path.getLastPathComponent()) != null &&
              node.getItem() != null)
      {
        // Only nodes with an item show details; any other node clears the view.
        view.detailView.showDetails(node.getContainer(), node.getItem(), node.getProperties(),
                                     null, node.getReferences());
        view.fireSelection(node.getDxfObject());
      } else {
        view.detailView.clear();
        view.fireSelection((DxfObject)null);
      }
      if (!view.navigating)
      {
        // A new selection made after going back drops the forward entries. A history of 5 at index
        // 2 loses entries 3 and 4, and the path becomes entry 3.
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
    // Backward needs an earlier entry and forward a later one.
    view.backwardAction.setEnabled(view.historyIndex > 0);
    view.forwardAction.setEnabled(view.historyIndex < view.history.size() - 1);
  }

  @Override
  public final void run() {
    update();
  }
}
