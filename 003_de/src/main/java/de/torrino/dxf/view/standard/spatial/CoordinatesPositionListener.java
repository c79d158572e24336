/*
 * Turns each change of the coordinate-system position setting into a new navigation mode on the
 * view's spatial model.
 */
package de.torrino.dxf.view.standard.spatial;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.IntSetting;

final class CoordinatesPositionListener implements PropertyChangeListener
{
  private SpatialView2 view;

  CoordinatesPositionListener( final SpatialView2 view ) { this.view = view; }

  public final void propertyChange( final PropertyChangeEvent event )
  {
    // The cast assumes the new value is an IntSetting; any other type throws ClassCastException,
    // and a null value throws NullPointerException.
    view.getSpatialModel().setNavigationMode(((IntSetting )event.getNewValue()).getValue().intValue());
  }
}
