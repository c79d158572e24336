/*
 * Ends one loading entry by hiding its progress and lowering the shared pending count, and shows
 * the buttons once no load is pending.
 */
package de.torrino.dxf.view.swing;

final class FinishLoadingTask implements Runnable {

    private ProgressMonitor owner;

    FinishLoadingTask(ProgressMonitor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The finished flag turns a repeat run into a no-op, so each monitor lowers the count
        // exactly once.
        if (!this.owner.finished) {
            this.owner.finished = true;
            this.owner.owner.progressCard.hideProgress(this.owner);
            this.owner.owner.pendingCount--;
            if (this.owner.owner.pendingCount == 0) {
                this.owner.owner.showButtons();
            }
        }
    }
}
