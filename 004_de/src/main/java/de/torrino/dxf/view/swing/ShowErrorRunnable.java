package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LogEntry;

import unnamed.Config;

/**
 * Show error message.
 */
final class ShowErrorRunnable
    implements Runnable
{
  private Throwable error;
  private TaskProgress monitor;

  ShowErrorRunnable(final TaskProgress monitor,
                    final Throwable error)
  {
    this.monitor = monitor;
    this.error = error;
  }

  @Override
  public final void run()
  {
    monitor.messages.appendMessage(new LogEntry(Config.stackTraceOf(error), true));
    // Finishing here removes the progress row; a later onCancel() call changes nothing.
    monitor.finish();
  }
}
