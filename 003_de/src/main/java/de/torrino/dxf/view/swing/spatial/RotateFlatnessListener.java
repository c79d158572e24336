package de.torrino.dxf.view.swing.spatial;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Enables the {@link RotateAction} only while the view is not flat.
 */
final class RotateFlatnessListener implements PropertyChangeListener
  {
  private final RotateAction action;

  RotateFlatnessListener(final RotateAction action)
    {
    this.action = action;
    }

  @Override
  public final void propertyChange(final PropertyChangeEvent event)
    {
    this.action.setEnabled(!((Boolean) event.getNewValue()).booleanValue());
    }
  }
