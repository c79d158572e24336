package de.torrino.dxf.view.swing;

/**
 * Swing hook switching the progress bar to indeterminate mode
 */
final class ProgressResetTask implements Runnable {
    private ProgressPanel owner;

    ProgressResetTask(ProgressPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A single space is used instead of a percentage, so no number shows while the bar is
        // indeterminate.
        owner.progressBar.setString(" ");
        owner.progressBar.setIndeterminate(true);
        owner.progressBar.setValue(1);
    }
}
