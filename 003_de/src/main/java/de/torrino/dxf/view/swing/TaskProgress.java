/*
 * Connects a running task to a TaskPanel as the StatusListener that TaskPanel.addTask hands out.
 * Status calls other than onFinish wrap their work in a Runnable that runs at once on the event
 * thread or is otherwise queued with invokeLater. The constructor's AddTaskRunnable creates the
 * label, progress bar and LogPane that the message, progress and error runnables then use. Info
 * and warning methods differ only in the flag given to LogEntry, and each returns the text it
 * logged.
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
 * Task: Statusausgabe eines Tasks.
 * Fungiert als Verbindung zwischen Task-Objekt und Swing
 */
public final class TaskProgress extends AbstractProgressListener implements StatusListener {

    /**
     * These start at offset 0 and scale 0.65; onFinish switches them to 0.65 and 0.35, whose sums
     * are 0.65 and 1.0.
     */
    double progress = 0.0f, progressScale = 0.65;
    /**
     * These three stay null until AddTaskRunnable has run on the event thread.
     */
    JProgressBar progressBar;
    JLabel label;
    LogPane entry;
    boolean finished;
    final TaskPanel owner;

    public TaskProgress(TaskPanel owner, final String title) {
        super();
        this.owner = owner;

        // Swing-Arbeit
        Runnable add = new AddTaskRunnable(this, owner, title);
        // Runs the setup at once on the event thread and otherwise queues it; later invokeLater
        // calls from the task's thread run after it in queue order.
        if (SwingUtilities.isEventDispatchThread()) {
            add.run();
        } else {
            SwingUtilities.invokeLater(add);
        }
    }

    final void updateUi() {
        Runnable add = new UpdateUiRunnable(this);

        if (SwingUtilities.isEventDispatchThread()) {
            add.run();
        } else {
            SwingUtilities.invokeLater(add);
        }
    }

    final JLabel getLabel() {
        return label;
    }

    final JProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public final void startProgress() {
        // Both progress methods go through TaskPanel.invokeInEventThread, the same
        // run-now-or-queue rule as the other methods.
        TaskPanel.invokeInEventThread(new StateRunnable(this));
    }

    @Override
    public final void setProgress(double curr) {
        TaskPanel.invokeInEventThread(new ProgressRunnable(this, curr));
    }

    @Override
    public final void onFinish() {
        // Only the progress fields change; no UI work happens here.
        progress = .65;
        progressScale = .35;
    }

    @Override
    public final void onCancel() {
        updateUi();
    }

    @Override
    public final void onError(Throwable err) {
        Runnable errorRunnable = new ReportErrorRunnable(this, err);
        if (SwingUtilities.isEventDispatchThread()) {
            errorRunnable.run();
        } else {
            SwingUtilities.invokeLater(errorRunnable);
        }
    }
    // -------------------------------------------------------------
    // --- Standard Ausgabe ----------------------------------------
    // -------------------------------------------------------------

    private void addMessage(final String s, boolean warn) {
        // A warn value of true marks warnings; print, printMessage and infoFormat pass false.
        final LogEntry le = new LogEntry(s, warn);
        Runnable add = new AddMessageRunnable(this, le);
        if (SwingUtilities.isEventDispatchThread()) {
            add.run();
        } else {
            SwingUtilities.invokeLater(add);
        }
    }
    
    /**
     * Ausgabestrom.
     *
     * @param s auszugebende Mitteilung
     * @return mitteilung selbst
     */
    @Override
    public final String print(String s) {
        addMessage(s, false);
        return s;
    }

    @Override
    public final String printMessage(String key) {
        // The text resolved through I18n is both logged and returned.
        final String msg = I18n.getString(key);
        addMessage(msg, false);
        return msg;
    }

    @Override
    public final String infoFormat(String formatKey, Object... params) {
        final String msg = I18n.format(formatKey, params);
        addMessage(msg, false);
        return msg;
    }

    // -------------------------------------------------------------
    // --- Warnungen, Fehlermeldungen ------------------------------
    // -------------------------------------------------------------

    /**
     * Ausgabestrom für Warnungen.
     *
     * @param s warnung
     * @return eingabetext.
     */
    @Override
    public final String warn(String s) {
        addMessage(s, true);
        return s;
    }

    @Override
    public final String warnMessage(String key) {
        final String msg = I18n.getString(key);
        addMessage(msg, true);
        return msg;
    }

    @Override
    public final String warnFormat(String formatKey, Object... params) {
        final String msg = I18n.format(formatKey, params);
        addMessage(msg, true);
        return msg;
    }
}
