/*
 * Background part of the self-test. It takes the spatial canvas and its search action from the
 * current view, then queues history marks, a text search, a rotation, a refresh, a reset and a
 * scroll. These steps go to the Swing event thread as one SequentialRunner.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.TextSearchAction;

import javax.swing.SwingUtilities;

import unnamed.CanvasView;
import unnamed.BackgroundTask;

final class SelfTestTask
  extends BackgroundTask
{
  private SelfTestLauncher launcher;

  SelfTestTask(final SelfTestLauncher launcher)
  {
    this.launcher = launcher;
  }

  @Override
  protected final void execute()
  {
    final CanvasView active = launcher.frame.viewPanel.getCurrentModel();
    // With no current view there is nothing to test, so the self-test stops with an InternalError.
    if (active == null) throw new InternalError("No active view!");

    final de.torrino.dxf.view.swing.spatial.SpatialView v = (de.torrino.dxf.view.swing.spatial.SpatialView) active.getCanvas();
    final TextSearchAction search = v.getPopupMenu();

    // The array order is the run order handed to SequentialRunner, which starts at index 0.
    Runnable[] run =
    {
      new HistoryMarkTaskA(this,v),
      new HistoryMarkTaskB(this,v),

      new SearchTextTask(this,search),

      new RotateTask(this,v),
      new ViewRefreshTask(this,v),
      new ClearTask(this,v),
      new ZoomTask(this,v)
    };

    Runnable bigTest = new SequentialRunner(run, 0, (byte) 0);

    SwingUtilities.invokeLater(bigTest);
  }

}
