/*
 * Applies a changed dividerPosSetting value to the CombinedView2 split pane. While the divider is
 * collapsed, the value only becomes the last divider location, so the pane stays collapsed and
 * reopening it lands on the stored position; otherwise the divider moves at once.
 */
package de.torrino.dxf.view.swing.combined;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class DividerRestoreListener
    implements PropertyChangeListener {
    private SplitPaneInitializer owner;

    DividerRestoreListener(SplitPaneInitializer owner) {
        this.owner = owner;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        if (owner.owner.isDividerCollapsed(owner.owner.splitPane.getDividerLocation())) {
            owner.owner.splitPane.setLastDividerLocation(((Number)evt.getNewValue()).intValue());
        }
        else {
            owner.owner.splitPane.setDividerLocation(((Number)evt.getNewValue()).intValue());
        }
    }
}
