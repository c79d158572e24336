package de.torrino.dxf.swing.dialogs;

import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards caret changes of the number field as validity and value changes of the owner.
 *
 */
final class CaretChangeHandler implements CaretListener {
  private LengthField owner;

  CaretChangeHandler(LengthField owner) {
    super();
    this.owner = owner;
  }

  /* (non-Javadoc)
   * @see javax.swing.event.CaretListener#caretUpdate(javax.swing.event.CaretEvent)
   */
  @Override
  public final void caretUpdate(CaretEvent e) {
    // Caret updates serve as edit notifications. VALIDITY fires only on a transition. VALUE fires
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
