/*
 * Passes each new reduce mode from the settings to the held view.
 */
package de.torrino.dxf.view.standard.spatial;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.ReduceMode;

final class ReduceModeListener implements PropertyChangeListener {
    private BufferedDxfView view;

    ReduceModeListener(BufferedDxfView _view) {
        view = _view;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent pce) {
        // The value must be a ReduceMode; a null value fails inside setReduceMode.
        view.setReduceMode((ReduceMode)pce.getNewValue());
    }
}
