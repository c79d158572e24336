/*
 * Event-thread job that appends one prepared LogEntry to the LogPane of its TaskProgress; the pane
 * must already exist, so an AddTaskRunnable has to run first.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LogEntry;

final class AddMessageRunnable implements Runnable {
    private TaskProgress task;
    private LogEntry message;

    /**
     *
     * @param task zugehöriger Task
     * @param message komplette LogEntry-Daten
     */
    AddMessageRunnable(TaskProgress task, LogEntry message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public final void run() {
        task.entry.appendMessage(message);
    }

}
