/*
 * Passes the new boolean value of each property change event on as the flag of the drawing
 * controller of the spatial controller given at construction.
 */
package de.torrino.dxf.view.standard.spatial;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class FlagChangeListener implements PropertyChangeListener {
    private SpatialController target;

    FlagChangeListener(SpatialController target) {
        this.target = target;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // The new value must be a Boolean; a null value throws NullPointerException on unboxing,
        // and any other type throws ClassCastException.
        boolean showingFile = ((Boolean) propertyChangeEvent.getNewValue()).booleanValue();
        target.getDrawingController().setFlag(showingFile);
    }
}
