/*
 * Applies the stored split position to the panel's split pane.
 */
package de.torrino.dxf.view.swing;

final class RestoreDividerTask implements Runnable {
  /** target panel */
  private StructureTreePanel panel;

  /**
   * create runnable
   * @param panel target panel
   */
  RestoreDividerTask(StructureTreePanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    final int value = StructureTreePanel.splitPosSetting.getIntegerValue().intValue();
    // Only a positive value is taken as a pixel location; zero or negative places the divider at
    // 60 percent.
    if (value > 0) {
      panel.splitPane.setDividerLocation(value);
    } else {
      panel.splitPane.setDividerLocation(0.6);
    }
  }
}
