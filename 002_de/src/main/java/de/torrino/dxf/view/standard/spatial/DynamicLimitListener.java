/*
 * Passes each new maximum of dynamically reduced objects from the settings to the held view as an
 * int.
 */
package de.torrino.dxf.view.standard.spatial;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class DynamicLimitListener implements PropertyChangeListener {
    private AbstractSpatialView view;

    DynamicLimitListener(AbstractSpatialView _view) {
        view = _view;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent pce) {
        // A value that is not a Number throws ClassCastException.
        view.setMaxDynamicReducedObjects(((Number)pce.getNewValue()).intValue());
    }
}
