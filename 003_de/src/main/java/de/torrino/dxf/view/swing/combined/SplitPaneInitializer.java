/*
 * Runnable that puts the tab pane into the CombinedView2 split pane and places the divider at the
 * stored position, or at the maximum location when none is stored. It then links the divider and
 * dividerPosSetting in both directions.
 */
package de.torrino.dxf.view.swing.combined;

import javax.swing.JTabbedPane;

final class SplitPaneInitializer
    implements Runnable {
    private JTabbedPane pane;

    final CombinedView2 owner;

    SplitPaneInitializer(CombinedView2 owner, JTabbedPane pane) {
        this.owner = owner;
        this.pane = pane;
    }

    @Override
    public final void run() {
        owner.splitPane.setBottomComponent(pane);

        final int savedLocation;

        if ((savedLocation = CombinedView2.dividerPosSetting.getIntegerValue().intValue()) > 0) {
            owner.splitPane.setDividerLocation(savedLocation);
        }
        else {
            // No stored position: move the divider to its maximum
            owner.splitPane.setDividerLocation(owner.splitPane.getMaximumDividerLocation());
        }

        // The listeners are added only after the initial placement, so that placement is not
        // written back to the setting.
        owner.splitPane.addPropertyChangeListener(new DividerLocationListener(this));
        owner.changeListener = new DividerRestoreListener(this);
        CombinedView2.dividerPosSetting.addWeakListener(owner.changeListener);
    }
}
