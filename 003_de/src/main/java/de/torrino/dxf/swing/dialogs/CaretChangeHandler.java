package de.torrino.dxf.swing.dialogs;

import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards property changes of the number field as validity and value changes of the owner.
 *
 */
final class CaretChangeHandler implements PropertyChangeListener {
  private LengthField owner;

  CaretChangeHandler(LengthField owner) {
    super();
    this.owner = owner;
  }

  /* (non-Javadoc)
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   */
  @Override
  public final void propertyChange(PropertyChangeEvent e) {
    // Property changes, among them the field's VALID and VALUE changes after it has read its text,
    // serve as edit notifications. VALIDITY fires only on a transition. VALUE fires
    // only for a valid, changed number, with old and new value in the current unit.
    if (owner.numberField.isValueValid()) {
      final boolean newV = true;
      if (newV != owner.valid) {
        owner.valid = newV;
        owner.firePropertyChange("VALIDITY", !newV ? Boolean.TRUE : Boolean.FALSE, newV ? Boolean.TRUE : Boolean.FALSE);
      }

      double newValue = owner.numberField.getValue();
      if (newValue != owner.value) {
        LengthUnit unit = owner.getUnit();
        owner.firePropertyChange("VALUE", new PhysicalLength(owner.value, unit), new PhysicalLength(newValue, unit));
        owner.value = newValue;
      }
    } else {
      // Invalid text leaves value untouched, so the next valid entry is compared with the last
      // valid number.
      final boolean newV = false;
      if (newV != owner.valid) {
        owner.valid = newV;
        owner.firePropertyChange("VALIDITY", !newV ? Boolean.TRUE : Boolean.FALSE, newV ? Boolean.TRUE : Boolean.FALSE);
      }
    }
  }
}
