/*
 * Saves the user's moves of the split divider into the shared divider setting. It skips positions
 * that CombinedWorkspace.isAtBoundary reports for the owner, so such positions never overwrite the
 * stored value.
 */
package de.torrino.dxf.view.swing.combined;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class DividerLocationListener implements PropertyChangeListener {
    private RestoreDividerTask owner;

    DividerLocationListener(RestoreDividerTask restoreDividerTask) {
        super();
        this.owner = restoreDividerTask;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent pce) {
        if ("dividerLocation".equals(pce.getPropertyName())) {
            final int val = ((Number) pce.getNewValue()).intValue();
            if (!CombinedWorkspace.isAtBoundary(this.owner.owner, val)) {
                CombinedWorkspace.dividerSettings.setDividerPosition(val);
            }
        }
    }
}
