/*
 * Builds the Swing widgets for one loading entry and registers them with the owning panel: a label
 * showing the path with its directory stripped, a progress bar, and a log pane that goes into the
 * message box. It then counts the entry as pending; FinishLoadingTask later takes that count back
 * down.
 */
package de.torrino.dxf.view.swing;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

final class AddLoadingEntryTask implements Runnable {

    private String label;

    private ProgressMonitor owner;

    AddLoadingEntryTask(ProgressMonitor owner, ProgressPanel2 progressPanel2, String label) {
        super();
        this.owner = owner;
        this.label = label;
    }

    @Override
    public final void run() {

        // create the label
        this.owner.label = new JLabel(ProgressPanel2.stripPath(this.label));

        // create and initialize the progress bar
        this.owner.progressBar = new JProgressBar(0, 1000);
        this.owner.progressBar.setBorder(BorderFactory.createEtchedBorder());
        this.owner.progressBar.setStringPainted(true);
        this.owner.progressBar.setString(" ");

        // create and add the task pane
        this.owner.progressTask = new LogPane(this.label);
        this.owner.owner.progressCard.showProgress(this.owner);
        this.owner.owner.messageBox.add(this.owner.progressTask);

        this.owner.owner.pendingCount++;
        this.owner.owner.showProgress();
    }
}
