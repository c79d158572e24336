package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.spatial.SpatialView;
import de.torrino.util.debug.DebugListener;

import java.util.Collection;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

import unnamed.ViewHandle;
import unnamed.SimpleAccumulator;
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
    // Changes the global debug level for the rest of the process; it is not restored afterwards.
    de.torrino.util.debug.Debug.setLevel(1);
    final ViewHandle active = launcher.frame.viewer.getViewManager().getActiveView();
    if (active == null) throw new InternalError("No active view found!");

    final SpatialView v = (SpatialView) active.getView();

    final SimpleAccumulator counter = new SimpleAccumulator();
    final SimpleAccumulator timer = new SimpleAccumulator();

    final DebugListener listener = new RedrawTimeListener(this, timer, counter);
    // The listener stays registered after the benchmark finishes.
    de.torrino.util.debug.Debug.addListener(listener);

    final Collection<Runnable> runs = new LinkedList<Runnable>();
    runs.add(new RepaintTaskC(this,v));
    runs.add(new RepaintTaskD(this,v));

    // Fifty quarter turns give 4500 degrees, so the view ends half a turn from where it started.
    for (int i=0; i<50; ++i)
    {
      runs.add(new CenterTask(this,v));
    }
    // Added last, so the report follows all repaints and rotations; 53 steps in total.
    runs.add(new BenchmarkReportTask(this,counter, timer));

    final Runnable bigTest = new SequentialRunner(runs.toArray(new Runnable[runs.size()]), 0, (byte) 0);

    SwingUtilities.invokeLater(bigTest);
  }
}
