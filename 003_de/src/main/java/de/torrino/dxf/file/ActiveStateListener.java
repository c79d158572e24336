package de.torrino.dxf.file;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * If the new value equals the view's flag, listeners get a removal. Otherwise the entity is added
 * again through the view, which sets its flag to the view's side.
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
            owner.addObject((DxfEntity) evt.getSource());
    }
}
