/*
 * Self-test step that commits the pending view change after the rotation step and before the view
 * is reset.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.spatial.SpatialView;

final class ViewRefreshTask
implements Runnable
{
  private SpatialView view;

  ViewRefreshTask(final SelfTestTask selfTestTask, final SpatialView v)
  {
    this.view = v;
  }

  public final void run()
  {
    this.view.commitViewChange();
  }
}
