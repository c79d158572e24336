package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class DividerLocationListener implements PropertyChangeListener {
    private PersistentSettings model;

    DividerLocationListener(LocalizedSplitPane pane, PersistentSettings model) {
        this.model = model;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        // Every divider change, including programmatic ones, is stored. The new value must be an
        // Integer.
        model.setValue(((Integer) event.getNewValue()));
    }
}
