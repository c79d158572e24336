package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LogEntry;
import de.torrino.i18n.I18n;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import unnamed.TaskListener;

/**
 * A TaskListener for progress output.
 */
public final class ProgressMonitor implements TaskListener {
    /** The pane showing this task. */
    LogPane progressTask;
    /** The current message. */
    JLabel label;
    /** The progress bar. */
    JProgressBar progressBar;
    /**
     * The offset of the task on the total progress of the document.
     */
    double fraction = 0;
    /**
     * The scale of the progress of the single task.
     * This value multiplied by the progress gives the fraction
     * of the document.
     */
    double scale = 0.65;
    /** A flag, if the task is finished. */
    boolean finished;
    /** The owner panel. */
    final ProgressPanel2 owner;

    /**
     * Constructor for the task listener.
     */
    public ProgressMonitor(final ProgressPanel2 owner, final String title) {
        super();
        this.owner = owner;
        // Every UI change in this class runs directly on the event dispatch thread or is queued
        // there. Queued tasks run in posting order, so later updates follow the entry added here.
        Runnable runnable = new AddLoadingEntryTask(this, owner, title);
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Removes this task from the owner's list.
     */
    final void hideProgress() {
        // Hiding may be queued, so it takes effect only after earlier queued updates.
        final Runnable runnable = new FinishLoadingTask(this);
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    final JLabel getLabel() {
        return label;
    }

    final JProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Sets the tasks progress to indeterminate.
     */
    @Override
    public final void startProgress() {
        Runnable runnable = new SetIndeterminateProgressTask(this);
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Sets the current progress.
     * <em>Hint: if this method is called from the context of an event dispatching
     * thread, the progress is update immediatly. If not, an asynchronous
     * event is queued, which will be processed as soon as possible.</em>
     *
     * @param progress the task's progress
     */
    @Override
    public final void setProgress(final double progress) {
        // The progress value is captured now, so each queued update shows its own value even if
        // newer ones follow.
        final Runnable runnable = new UpdateProgressValueTask(this, progress);
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Sets the current progress as the ratio of actual to max.
     */
    @Override
    public final void setProgressRatio(final long actual, final long max) {
        setProgress((double) actual / max);
    }

    //
    // TaskListener interface implementation
    //

    @Override
    public final void onStart() {
        // Switches to the second phase. Before onStart, progress maps to 0..0.65 of the total;
        // afterwards it maps to 0.65..1. For example, progress 0.5 gives 0.325 before and 0.825
        // after.
        scale = .35;
        fraction = .65;
    }

    @Override
    public final void onFinish() {
        hideProgress();
    }

    @Override
    public final void onError(final Throwable err) {
        // The error is reported on the event dispatch thread like any other update.
        final Runnable runnable = new ReportErrorTask(this, err);
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Adds the given text as a log entry on the event dispatch thread.
     */
    private void postMessage(final String message, final boolean info) {
        // The flag separates info entries from plain messages: the print and translate methods
        // pass false, the info variants true.
        LogEntry entry = new LogEntry(message, info);
        Runnable runnable = new ApplyDocumentTask(this, entry);
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    @Override
    public final String print(final String message) {
        postMessage(message, false);
        // Returns the message unchanged so calls can be chained or nested.
        return message;
    }

    @Override
    public final String printFormat(final String pattern, final Object... objects) {
        // The formatted text is both logged and returned.
        final String text = I18n.format(pattern, objects);
        postMessage(text, false);
        return text;
    }

    @Override
    public final String printMessage(final String key) {
        // Translating also logs the translated text, not just returns it.
        final String text = I18n.getString(key);
        postMessage(text, false);
        return text;
    }

    @Override
    public final String warn(final String message) {
        postMessage(message, true);
        return message;
    }

    @Override
    public final String warnMessage(final String key) {
        String text = I18n.getString(key);
        postMessage(text, true);
        return text;
    }

    @Override
    public final String warnFormat(final String pattern, Object... objects) {
        String text = I18n.format(pattern, objects);
        postMessage(text, true);
        return text;
    }

}
