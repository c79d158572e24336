/*
 * Sets a task's bar from a fraction using the monitor's scale and base, and labels it with the
 * rounded percentage, or a blank when nothing is done yet.
 */
package de.torrino.dxf.view.swing;

/**
 * Update ProgressUi.
 */
final class UpdateProgressRunnable
    implements Runnable
{
  private double fraction;
  private TaskProgress monitor;

  UpdateProgressRunnable(final TaskProgress monitor,
                         double fraction)
  {
    this.monitor = monitor;
    this.fraction = fraction;
  }

  @Override
  public final void run()
  {
    monitor.progressBar.setIndeterminate(false);
    // E.g. fraction 1.0 after onFinish gives 1000 * (0.35 + 0.65) = 1000, shown as 100%.
    monitor.progressBar.setValue((int)Math.round(1000.0 * (fraction * monitor.scale + monitor.baseProgress)));
    if (monitor.progressBar.getPercentComplete() > 0.0)
    {
      monitor.progressBar.setString(Integer.toString((int)Math.round(100 * monitor.progressBar.getPercentComplete())) + "%");
    }
    else
      monitor.progressBar.setString(" ");
  }
}
