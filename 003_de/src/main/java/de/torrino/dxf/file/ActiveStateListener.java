package de.torrino.dxf.file;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * An entity whose flag now equals the view's flag is reported to the view's listeners as added,
 * any other as removed.
 */
final class ActiveStateListener implements PropertyChangeListener {
    private FilteredContainer owner;

    ActiveStateListener(FilteredContainer owner) {
        this.owner = owner;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        if (((Boolean) evt.getNewValue()).booleanValue() == owner.active)
            owner.notifyAdded((DxfEntity) evt.getSource());
        else
            owner.notifyRemoved((DxfEntity) evt.getSource());
    }
}
