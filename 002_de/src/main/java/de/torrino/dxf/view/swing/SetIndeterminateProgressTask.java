/*
 * Puts a monitor's progress bar into indeterminate mode with a blank caption and a value of 1 out
 * of the bar's range.
 */
package de.torrino.dxf.view.swing;

final class SetIndeterminateProgressTask implements Runnable {
    private  ProgressMonitor owner;

    SetIndeterminateProgressTask(ProgressMonitor progressMonitor) {
        this.owner = progressMonitor;
    }

    @Override
    public final void run() {
        this.owner.progressBar.setString(" ");
        this.owner.progressBar.setIndeterminate(true);
        this.owner.progressBar.setValue(1);
    }
}
