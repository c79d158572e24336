package de.torrino.dxf.swing.dialogs;

import de.torrino.util.measure.PhysicalLength;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Respond to changes of the bottom margin edit field.
 *
 */
final class BottomMarginListener implements PropertyChangeListener {
  private PsoutSettings settings;

  BottomMarginListener(PageSetupPanel owner, PsoutSettings settings) {
    super();
    this.settings = settings;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("VALUE")) {
      settings.setMarginBottom((PhysicalLength) evt.getNewValue());
    }
  }
}
