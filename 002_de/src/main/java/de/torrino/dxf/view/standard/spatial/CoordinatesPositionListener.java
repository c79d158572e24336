/*
 * Forwards each change of the coordinate system position setting to the drawing controller of the
 * held SpatialController.
 */
package de.torrino.dxf.view.standard.spatial;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.PositionValue;

final class CoordinatesPositionListener implements PropertyChangeListener {
    private SpatialController view;

    CoordinatesPositionListener(SpatialController _view) {
        view = _view;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent pce) {
        // The new value must be a PositionValue; its value is passed on as an int.
        PositionValue v = (PositionValue)pce.getNewValue();
        view.getDrawingController().setCoordinatesPosition(v.getValue().intValue());
    }

}
