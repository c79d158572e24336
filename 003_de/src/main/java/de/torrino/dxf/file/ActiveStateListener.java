package de.torrino.dxf.file;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A change of an entity's flag is reported to the view's listeners as a removal.
 */
final class ActiveStateListener implements PropertyChangeListener {
    private FilteredContainer owner;

    ActiveStateListener(FilteredContainer owner) {
        this.owner = owner;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        if (((Boolean) evt.getNewValue()).booleanValue() == owner.active)
            owner.notifyRemoved((DxfEntity) evt.getSource());
        else
            owner.notifyRemoved((DxfEntity) evt.getSource());
    }
}
