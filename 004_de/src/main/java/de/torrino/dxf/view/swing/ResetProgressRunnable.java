/*
 * Puts a task's bar into indeterminate mode with blank text; TaskProgress.startProgress runs it.
 */
package de.torrino.dxf.view.swing;

/**
 * Reset UI progress bar.
 */
final class ResetProgressRunnable
    implements Runnable
{
  private TaskProgress monitor;

  ResetProgressRunnable(final TaskProgress monitor)
  {
    this.monitor = monitor;
  }

  @Override
  public final void run()
  {
    monitor.progressBar.setString(" ");
    monitor.progressBar.setIndeterminate(true);
    monitor.progressBar.setValue(1);
  }
}
