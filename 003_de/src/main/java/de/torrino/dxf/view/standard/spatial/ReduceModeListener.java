/*
 * Passes the new value of each property change, cast to ReduceMode, to the view's setReduceMode,
 * which rejects invalid modes and ignores an unchanged one.
 */
package de.torrino.dxf.view.standard.spatial;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.ReduceMode;

/** Forwards reduce mode changes to the view */
final class ReduceModeListener implements PropertyChangeListener
{
    private AbstractSpatialView view;

    ReduceModeListener(AbstractSpatialView view)
    {
        this.view = view;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent ev)
    {
        view.setReduceMode((ReduceMode) ev.getNewValue());
    }
}
