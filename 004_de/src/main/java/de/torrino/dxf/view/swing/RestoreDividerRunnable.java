/*
 * Applies the stored split position: a positive value is used as pixels, and anything else, such
 * as the default -1, gives a 60% proportional split.
 */
package de.torrino.dxf.view.swing;

/**
 * Set divider location.
 */
final class RestoreDividerRunnable implements Runnable
{
  private StructureTreePanel panel;

  RestoreDividerRunnable(final StructureTreePanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void run()
  {
    int pos = StructureTreePanel.splitPosSetting.getIntegerValue().intValue();
    if (pos > 0)
    {
      panel.splitPane.setDividerLocation(pos);
      return;
    }
    panel.splitPane.setDividerLocation(0.6);
  }
}
