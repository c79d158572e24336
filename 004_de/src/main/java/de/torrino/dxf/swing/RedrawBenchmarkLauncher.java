/*
 * Startable that starts the redraw benchmark on a new thread; the task reaches the view through
 * the package-visible frame field.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.combined.Startable;

final class RedrawBenchmarkLauncher
  implements Startable
{
  final DxfFrameSwing frame;

  RedrawBenchmarkLauncher(final DxfFrameSwing theFrame)
  {
    this.frame = theFrame;
  }

  @Override
  public final void start()
  {
    RedrawBenchmarkTask t = new RedrawBenchmarkTask(this);
    new Thread(t).start();
  }
}
