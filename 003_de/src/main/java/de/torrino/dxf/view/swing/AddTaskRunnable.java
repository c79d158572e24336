/*
 * Event-thread job that builds a task's label, a 0–1000 progress bar and a LogPane, adds them to
 * the owning TaskPanel and switches its bottom card to "progress".
 */
package de.torrino.dxf.view.swing;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

final class AddTaskRunnable implements Runnable {
    private TaskProgress task;
    private String fileName;

    AddTaskRunnable(TaskProgress task, TaskPanel owner, String fileName) {
        this.task = task;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        String title = fileName;
        // The last backslash, slash or colon ends the path. For example, "C:\plans\a.dxf" gives
        // "a.dxf"; with no separator, sepIdx is -1 and the name stays whole.
        final int sepIdx = Math.max(title.lastIndexOf('\\'), Math.max(title.lastIndexOf('/'), title.lastIndexOf(':')));
        if (sepIdx >= 0) {
            title = title.substring(sepIdx + 1);
        }
        task.label = new JLabel(title);

        task.progressBar = new JProgressBar(0, 1000);
        task.progressBar.setBorder(BorderFactory.createEtchedBorder());
        task.progressBar.setStringPainted(true);
        task.progressBar.setString(" ");


        task.entry = new LogPane(fileName);
        task.owner.progressPanel.addTask(task);

        task.owner.taskBox.add(task.entry);
        // TaskPanel.isEmpty reads this count, so it turns false once the first task is added.
        task.owner.taskCount++;

        task.owner.layout.show(task.owner.cards, "progress");
    }
}
