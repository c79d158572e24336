package de.torrino.dxf.swing.dialogs;

import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Respond to changes of the left margin edit field.
 *
 */
final class LeftMarginListener implements PropertyChangeListener {
  private PsoutSettings settings;

  LeftMarginListener(PageSetupPanel owner, PsoutSettings settings) {
    super();
    this.settings = settings;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("VALUE")) {
      settings.setMarginLeft((PhysicalLength) evt.getNewValue());
    } else if (evt.getPropertyName().equals("UNIT")) {
      // Only this field offers a unit list; the other fields follow the settings' unit.
      settings.setLengthUnit((LengthUnit) evt.getNewValue());
    }
  }
}
