/*
 * Passes each change of the coordinate-system display setting to the view's spatial model,
 * switching navigation on or off.
 */
package de.torrino.dxf.view.standard.spatial;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class DisplayCoordinatesListener implements PropertyChangeListener
{
  private SpatialView2 view;

  DisplayCoordinatesListener( final SpatialView2 view ) { this.view = view; }

  public final void propertyChange( final PropertyChangeEvent event )
  {
    // A null new value throws NullPointerException when unboxed.
    view.getSpatialModel().setNavigationEnabled(((Boolean )event.getNewValue()).booleanValue());
  }
}
