package de.torrino.dxf.view.swing;

final class RestoreDividerTask implements Runnable {
  /** target panel */
  private DxfStructurePanel panel;

  /**
   * create runnable
   * @param panel target panel
   */
  RestoreDividerTask(DxfStructurePanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    final int value = DxfStructurePanel.splitPosSetting.getIntegerValue();
    // A value of 0 or less, including the default -1, means no saved position; 0.6 gives the tree
    // 60 % of the height.
    if (value > 0) {
      panel.splitPane.setDividerLocation(value);
    } else {
      panel.splitPane.setDividerLocation(0.6);
    }
  }
}
