/*
 * Re-parses the owning DoubleTextField's text on every caret update. It writes the owner's valid
 * and value fields directly, fires VALID and VALUE property events, and colors the background.
 */
package de.torrino.gimmicks.swing;

import java.text.ParsePosition;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class DoubleFieldCaretListener implements CaretListener {

  private DoubleTextField owner; 
  
  DoubleFieldCaretListener(final DoubleTextField owner) {
    this.owner = owner;
  }

  @Override
  public final void caretUpdate(final CaretEvent ce) {
    String text = owner.getText();
    ParsePosition pp = new ParsePosition(0);
    final double oldValue = owner.value;
    final boolean wasValid = owner.valid;
    Number n;
    // The whole text must parse: "1.5x" parses 1.5 but stops at index 3 of 4, so it is invalid.
    // Text that does not parse at all yields null. An invalid result keeps the previous value.
    if (((n = owner.format.parse(text, pp)) == null) || (pp.getIndex() != text.length())) {
      owner.valid = false;
    }
    else {
      owner.valid = true;
      owner.value = n.doubleValue();
    }
    if (wasValid != owner.valid) {
      owner.firePropertyChange("JDoubleTextField.VALID", wasValid, owner.valid);
    }
    if (owner.valid) {
      owner.setBackground(owner.defaultBackground);
      // VALUE fires only for a valid result that differs from the value before this update.
      if (owner.value != oldValue) {
        owner.firePropertyChange("JDoubleTextField.VALUE", oldValue, owner.value);
      }
    }
    else {
      owner.setBackground(DoubleTextField.errorColor);
    }
  }
}
