package de.torrino.dxf.view.swing;

final class UpdateSelectionTask implements Runnable {
  /** target panel */
  private DxfStructurePanel panel;

  /**
   * create runnable
   * @param panel target panel
   */
  UpdateSelectionTask(DxfStructurePanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    // Refreshes the details and listeners for the current selection; a non-null path is also
    // pushed onto the history again.
    DxfStructurePanel.selectionChanged(panel, panel.tree.getSelectionPath());
  }
}
