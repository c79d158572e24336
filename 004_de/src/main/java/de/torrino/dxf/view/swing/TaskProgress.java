/*
 * Reports one background task's progress and messages in a TaskPanel row. Each callback wraps its
 * Swing work in a runnable that runs at once on the event thread and is otherwise queued with
 * invokeLater, so queued work keeps call order and runs after InitProgressUi has built the label,
 * bar and pane. Progress comes in two phases: before onFinish a fraction maps to 0% to 65%, after
 * it to 65% to 100%.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LogEntry;
import de.torrino.i18n.I18n;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import unnamed.AbstractProgressListener;
import unnamed.StatusListener;

/**
 * Progress monitor displayed in a TaskPanel.
 */
public final class TaskProgress
    extends AbstractProgressListener
    implements StatusListener
{
  final TaskPanel owner;

  /**
   * Offset and weight applied by UpdateProgressRunnable; e.g. 0.4 before onFinish gives 0.4 * 0.65
   * = 0.26, shown as 26%.
   */
  double baseProgress = 0.0;
  double scale = 0.65;

  /**
   * Null until InitProgressUi has run on the event thread.
   */
  JLabel label;
  JProgressBar progressBar;
  LogPane messages;

  /**
   * Set only by FinishProgressRunnable, so a task's row is removed once.
   */
  boolean finished;


  public TaskProgress(final TaskPanel panel,
                      final String title)
  {
    super();

    this.owner = panel;
    Runnable r = new InitProgressUi(this, panel, title);
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }


  final void finish()
  {
    Runnable r = new FinishProgressRunnable(this);

    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }


  final JLabel getLabel()
  {
    return label;
  }


  final JProgressBar getProgressBar()
  {
    return progressBar;
  }


  @Override
  public final void startProgress()
  {
    Runnable r = new ResetProgressRunnable(this);

    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }


  @Override
  public final void setProgress(double progress)
  {
    Runnable r = new UpdateProgressRunnable(this, progress);

    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }


  @Override
  public final void onFinish()
  {
    // Routed through the event thread after updates already queued, which read these values when
    // they run. After this, 0.5 shows as 0.65 + 0.175 = 82.5%.
    Runnable r = new Runnable()
    {
      @Override
      public void run()
      {
        scale = 0.35;
        baseProgress = 0.65;
      }
    };
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }


  @Override
  public final void onCancel()
  {
    // Cancelling removes the task's row at once; messages already shown stay in the pane.
    finish();
  }


  @Override
  public final void onError(final Throwable t)
  {
    // The error's stack trace goes to the message pane, and the task is then finished.
    Runnable r = new ShowErrorRunnable(this, t);
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }


  /**
   * Wraps the text in a LogEntry; isError marks warnings.
   */
  private void postMessage(final String msg, boolean isError)
  {
    LogEntry m = new LogEntry(msg, isError);
    Runnable r = new ShowMessageRunnable(this, m);
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }


  @Override
  public final String print(final String message)
  {
    postMessage(message, false);
    return message;
  }


  @Override
  public final String printMessage(final String message)
  {
    // The argument is a resource key; the looked-up text is both posted and returned.
    String msg = I18n.getString(message);
    postMessage(msg, false);
    return msg;
  }


  @Override
  public final String printFormat(final String message, Object... args)
  {
    // Formats through I18n with the arguments and returns exactly what was posted.
    String msg = I18n.format(message, args);
    postMessage(msg, false);
    return msg;
  }


  @Override
  public final String warn(final String errorMessage)
  {
    postMessage(errorMessage, true);
    return errorMessage;
  }


  @Override
  public final String warnMessage(final String errorMessage)
  {
    String msg = I18n.getString(errorMessage);
    postMessage(msg, true);
    return msg;
  }


  @Override
  public final String warnFormat(final String errorMessage, Object... args)
  {
    String msg = I18n.format(errorMessage, args);
    postMessage(msg, true);
    return msg;
  }
}
