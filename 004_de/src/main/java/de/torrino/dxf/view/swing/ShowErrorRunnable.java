package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.StatusMessage;

import unnamed.ThrowableText;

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
    monitor.messages.addMessage(new StatusMessage(ThrowableText.describe(error), true));
    // Finishing here removes the progress row; a later finished() call changes nothing.
    monitor.finish();
  }
}
