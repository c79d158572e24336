/*
 * Self-test step that resets the spatial view; SelfTestTask queues it after the refresh step.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.spatial.SpatialView;

final class ClearTask
implements Runnable
{
  private SpatialView view;

  ClearTask(final SelfTestTask selfTestTask, final SpatialView v)
  {
    this.view = v;
  }

  public final void run()
  {
    this.view.reset();
  }
}
