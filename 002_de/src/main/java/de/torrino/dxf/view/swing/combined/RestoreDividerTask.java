/*
 * Installs the tabs as the split pane's bottom component and restores the divider position. It
 * then wires listeners that save the user's divider moves and that apply later changes of the
 * setting.
 */
package de.torrino.dxf.view.swing.combined;

import javax.swing.JTabbedPane;

final class RestoreDividerTask implements Runnable {
    private JTabbedPane tabs;

    final CombinedView2 owner;

    RestoreDividerTask(CombinedView2 combinedWorkspace, JTabbedPane tabs) {
        super();
        this.owner = combinedWorkspace;
        this.tabs = tabs;
    }

    @Override
    public final void run() {
        owner.splitPane.setBottomComponent(this.tabs);
        final int dp;
        // A stored value of zero or less counts as unset, and the divider then goes to its maximum
        // location.
        if ((dp = CombinedView2.dividerPosSetting.getIntegerValue().intValue()) > 0) {
            owner.splitPane.setDividerLocation(dp);
        } else {
            owner.splitPane.setDividerLocation(owner.splitPane.getMaximumDividerLocation());
        }
        owner.splitPane.addPropertyChangeListener(new DividerLocationListener(new SplitPaneInitializer(owner, tabs)));
        // Stored on the owner, which keeps the same listener that is registered on the setting.
        owner.changeListener = new ProtectedDividerListener(this);
        CombinedView2.dividerPosSetting.addListener(owner.changeListener);
    }
}
