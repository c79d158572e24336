/*
 * Applies changes of the divider position setting to the owner's split pane. While the divider is
 * collapsed, the new value only becomes the last divider location, so the pane stays collapsed and
 * a later expand goes to it. Otherwise the divider moves at once.
 */
package de.torrino.dxf.view.swing.combined;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ProtectedDividerListener implements PropertyChangeListener {
    private RestoreDividerTask owner;

    ProtectedDividerListener(RestoreDividerTask restoreDividerTask) {
        super();
        this.owner = restoreDividerTask;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent pce) {
        if (this.owner.owner.isDividerCollapsed(this.owner.owner.splitPane.getDividerLocation())) {
            this.owner.owner.splitPane.setLastDividerLocation(((Number) pce.getNewValue()).intValue());
            return;
        }
        this.owner.owner.splitPane.setDividerLocation(((Number) pce.getNewValue()).intValue());
    }
}
