package de.torrino.dxf.view.swing.combined;

final class RestoreLastDividerTask implements Runnable {
    private CombinedWorkspace owner;

    RestoreLastDividerTask(CombinedWorkspace combinedWorkspace) {
        super();
        this.owner = combinedWorkspace;
    }

    @Override
    public final void run() {
        // Moves the divider only when it sits at a boundary; otherwise the current position is
        // kept.
        if (CombinedWorkspace.isAtBoundary(this.owner, this.owner.splitPane.getDividerLocation())) {
            this.owner.splitPane.setDividerLocation(this.owner.splitPane.getLastDividerLocation());
        }
    }
}
