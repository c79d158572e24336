package de.torrino.dxf.view.swing;

import javax.swing.tree.TreePath;

/**
 * Refresh detail view.
 */
final class SelectionRefreshRunnable
  implements Runnable
{
  private StructureTreePanel view;

  SelectionRefreshRunnable(final StructureTreePanel view) {
    this.view = view;
  }


  private void update() {
    // The same update as a selection made in the tree.
    StructureTreePanel.updateSelection(view, view.tree.getSelectionPath());
  }

  @Override
  public final void run() {
    update();
  }
}
