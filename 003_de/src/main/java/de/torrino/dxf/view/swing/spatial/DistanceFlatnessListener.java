package de.torrino.dxf.view.swing.spatial;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Enables the {@link DistanceAction} only while the view is not flat.
 */
final class DistanceFlatnessListener implements PropertyChangeListener
  {
  private final DistanceAction action;

  DistanceFlatnessListener(final DistanceAction action)
    {
    this.action = action;
    }

  @Override
  public final void propertyChange(final PropertyChangeEvent event)
    {
    this.action.setEnabled(!((Boolean) event.getNewValue()).booleanValue());
    }
  }
