/*
 * Removes a task's progress row on the event thread and, once the last running task ends, switches
 * the panel back to its button card; the finished flag makes repeated runs do nothing.
 */
package de.torrino.dxf.view.swing;

/**
 * Remove UI elements from TaskProgress.
 */
final class FinishProgressRunnable implements Runnable
{
  private TaskProgress monitor;

  FinishProgressRunnable(final TaskProgress monitor)
  {
    this.monitor = monitor;
  }

  @Override
  public final void run()
  {
    if (!monitor.finished)
    {
      monitor.finished = true;
      monitor.owner.progressPanel.removeRow(monitor);
      if (--monitor.owner.taskCount == 0)
      {
        monitor.owner.cardLayout.show(monitor.owner.cards, "buttons");
      }
    }
  }
}
