package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.StatusMessage;

/**
 * Runnable for showing a generic message.
 */
final class ShowMessageRunnable
    implements Runnable
{
  private StatusMessage message;
  private TaskProgress monitor;


  ShowMessageRunnable(final TaskProgress monitor,
                      final StatusMessage message)
  {
    this.monitor = monitor;
    this.message = message;
  }


  @Override
  public final void run()
  {
    // Messages posted from one thread are appended in the order they were posted.
    monitor.messages.addMessage(message);
  }
}
