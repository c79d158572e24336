/*
 * Event-thread job that appends the error text from Config.stackTraceOf to the task's LogPane as a
 * flagged entry, then refreshes the task's UI.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LogEntry;

import unnamed.Config;

final class ReportErrorRunnable implements Runnable {

    private TaskProgress task;

    private Throwable error;

    ReportErrorRunnable(TaskProgress task, Throwable error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public final void run() {
        task.entry.appendMessage(new LogEntry(Config.stackTraceOf(error), true));

        task.updateUi();
    }
}
