/*
 * Text field holding a double written with the default locale's number symbols. The caret listener
 * updates the package fields valid and value on each edit and sets the error background, so
 * getValue reports NaN while the text does not parse.
 */
package de.torrino.gimmicks.swing;

import de.torrino.i18n.I18n;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JTextField;

public final class DoubleTextField extends JTextField {

  final static Color errorColor = new Color(255, 128, 128);

  Color defaultBackground;

  boolean valid = true;

  double value;

  DecimalFormat format;

  public DoubleTextField() {
    this(0.0);
  }

  public DoubleTextField(final double value) {
    this.value = value;
    // At least one integer digit and one to six fraction digits, so 2 appears as "2.0" and
    // 1.23456789 as "1.234568".
    format = new DecimalFormat("#####0.0#####", new DecimalFormatSymbols(I18n.getDefaultLocale()));
    setText(format.format(value));
    // Read before any error coloring, so the caret listener can restore it once the text is valid.
    defaultBackground = getBackground();
    addCaretListener(new DoubleFieldCaretListener(this));
  }

  public final boolean isValueValid() {
    return this.valid;
  }

  public final double getValue() {
    return valid ? value : Double.NaN;
  }

  public final void setValue(final double newValue) {
    setText(format.format(newValue));
    // Events fire only when the stored value changes, with VALID before VALUE. NaN never equals
    // itself, so setValue(NaN) always counts as a change.
    if (value != newValue) {
      final double oldValue = value;
      value = newValue;
      if (!valid) {
        valid = true;
        firePropertyChange("JDoubleTextField.VALID", false, true);
      }
      firePropertyChange("JDoubleTextField.VALUE", oldValue, newValue);
    }
  }
}
