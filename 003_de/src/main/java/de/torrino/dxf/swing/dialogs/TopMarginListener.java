package de.torrino.dxf.swing.dialogs;

import de.torrino.util.measure.PhysicalLength;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Respond to changes of the top margin edit field.
 *
 */
final class TopMarginListener implements PropertyChangeListener {
  private PsoutSettings settings;

  TopMarginListener(PageSetupPanel owner, PsoutSettings settings) {
    super();
    this.settings = settings;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("VALUE")) {
      settings.setMarginTop((PhysicalLength) evt.getNewValue());
    }
  }
}
