/*
 * Writes each new divider position of a split pane into an integer preference, which
 * bindDividerLocation reads back later. The pane argument is accepted but not stored, and the
 * event value is cast to Integer.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class DividerLocationListener implements PropertyChangeListener {
    private de.torrino.util.settings.swing.IntPreference model;

    DividerLocationListener(LocalizedSplitPane pane, de.torrino.util.settings.swing.IntPreference model) {
        this.model = model;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        model.setIntValue(((Integer) event.getNewValue()));
    }
}
