/*
 * Background part of the redraw benchmark. It turns tracing on, takes the spatial canvas of the
 * current view, and registers a trace listener that sums redraw times into timer and counter. It
 * then queues two history marks, 50 centred rotations and a final report, and hands them as one
 * SequentialRunner to the Swing event thread.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.spatial.SpatialView;

import java.util.Collection;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

import unnamed.CanvasView;
import unnamed.MutableInt;
import unnamed.BackgroundTask;

final class RedrawBenchmarkTask
  extends BackgroundTask
{
  private RedrawBenchmarkLauncher launcher;

  RedrawBenchmarkTask(final RedrawBenchmarkLauncher launcher)
  {
    this.launcher = launcher;
  }

  @Override
  protected final void execute()
  {
    // Tracing must be on, because redraw times reach RedrawTimeListener only through trace
    // messages.
    de.torrino.util.debug.Debug.setTrace(true);
    final CanvasView active = launcher.frame.viewPanel.getCurrentModel();
    // With no current view there is nothing to measure, so the benchmark stops with an
    // InternalError; a canvas that is not a SpatialView fails at the cast below.
    if (active == null) throw new InternalError("No active view found!");

    final SpatialView v = (SpatialView) active.getCanvas();

    final MutableInt counter = new MutableInt();
    final MutableInt timer = new MutableInt();

    de.torrino.util.debug.Debug.addListener(new RedrawTimeListener(this, timer, counter));

    final Collection<Runnable> runs = new LinkedList<Runnable>();
    runs.add(new HistoryMarkTaskC(this,v));
    runs.add(new HistoryMarkTaskD(this,v));

    for (int i=0; i<50; ++i)
    {
      runs.add(new CenterTask(this,v));
    }
    // Added last, so the report follows both history marks and all rotations; 53 steps in total.
    runs.add(new BenchmarkReportTask(this,counter, timer));

    SwingUtilities.invokeLater(new SequentialRunner(runs.toArray(new Runnable[runs.size()]), 0, (byte) 0));
  }
}
