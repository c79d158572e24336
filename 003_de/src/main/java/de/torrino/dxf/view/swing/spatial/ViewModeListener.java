package de.torrino.dxf.view.swing.spatial;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Shows the sliders of a {@link ProjectionPanel} that match its selected view mode.
 */
final class ViewModeListener implements ItemListener
  {
  private final ProjectionPanel panel;

  ViewModeListener(final ProjectionPanel panel)
    {
    this.panel = panel;
    }

  @Override
  public final void itemStateChanged(final ItemEvent e)
    {
    ProjectionPanel.updateSliderVisibility(this.panel);
    }
  }
