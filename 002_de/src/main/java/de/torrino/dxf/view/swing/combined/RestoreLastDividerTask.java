/*
 * Re-expands the owner's split pane: when the divider is collapsed, it moves back to the last
 * location the pane remembered; otherwise nothing changes.
 */
package de.torrino.dxf.view.swing.combined;

final class RestoreLastDividerTask implements Runnable {
    private CombinedView2 owner;

    RestoreLastDividerTask(CombinedView2 combinedWorkspace) {
        super();
        this.owner = combinedWorkspace;
    }

    @Override
    public final void run() {
        if (this.owner.isDividerCollapsed(this.owner.splitPane.getDividerLocation())) {
            this.owner.splitPane.setDividerLocation(this.owner.splitPane.getLastDividerLocation());
        }
    }
}
