/*
 * Stores each new divider position of the CombinedView2 split pane in the shared
 * dividerPosSetting. Positions the owner reports as collapsed are skipped, so a collapsed divider
 * never overwrites the remembered one.
 */
package de.torrino.dxf.view.swing.combined;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class DividerLocationListener
    implements PropertyChangeListener {
    private SplitPaneInitializer owner;

    DividerLocationListener(SplitPaneInitializer owner) {
        this.owner = owner;
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent evt) {
        // The listener is added without a property name, so it receives every split pane property
        // and filters for the divider here.
        if ("dividerLocation".equals(evt.getPropertyName())) {
            final int location = ((Number)evt.getNewValue()).intValue();

            if ( !owner.owner.isDividerCollapsed(location)) {
                CombinedView2.dividerPosSetting.setIntValue(location);
            }
        }
    }
}
