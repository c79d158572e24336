package de.torrino.dxf.view.swing;

final class UpdateSelectionTask implements Runnable {
  /** target panel */
  private StructureTreePanel panel;

  /**
   * create runnable
   * @param panel target panel
   */
  UpdateSelectionTask(StructureTreePanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    // Refreshes the details and listeners for the current selection; a non-null path is also
    // pushed onto the history again.
    StructureTreePanel.updateSelection(panel, panel.tree.getSelectionPath());
  }
}
