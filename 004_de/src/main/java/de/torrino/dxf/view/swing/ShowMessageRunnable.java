/*
 * Appends one log entry to a task's message pane on the event thread; it relies on InitProgressUi
 * having created that pane first.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LogEntry;

/**
 * Runnable for showing a generic message.
 */
final class ShowMessageRunnable
    implements Runnable
{
  private LogEntry message;
  private TaskProgress monitor;


  ShowMessageRunnable(final TaskProgress monitor,
                      final LogEntry message)
  {
    this.monitor = monitor;
    this.message = message;
  }


  @Override
  public final void run()
  {
    monitor.messages.appendMessage(message);
  }
}
