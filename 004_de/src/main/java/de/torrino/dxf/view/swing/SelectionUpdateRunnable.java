package de.torrino.dxf.view.swing;

import javax.swing.tree.TreePath;

/**
 * Update detail view.
 */
final class SelectionUpdateRunnable
  implements Runnable
{
  private StructureTreePanel view;

  SelectionUpdateRunnable(final StructureTreePanel view) {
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
