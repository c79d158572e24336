/*
 * Edits a double-valued preference with a spinner bounded by the property's minimum, maximum and
 * step. reset copies the stored value into the spinner and save writes the spinner value back. The
 * editor also listens for outside changes to the property, so goodBye has to be called to remove
 * that listener.
 */
package unnamed;

import de.torrino.util.settings.swing.SwingDoublePreferenceProperty;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * An editor for Double properties.
 */
public final class DoublePreferenceEditor extends LocalizedEditorBase implements PropertyChangeListener {

  private final SwingDoublePreferenceProperty property;
  private final JSpinner spinner;

  public DoublePreferenceEditor(SwingDoublePreferenceProperty property, Locale locale) {
    super(property, locale);
    this.property = property;
    // SpinnerNumberModel throws an IllegalArgumentException if the current value lies outside the
    // property's minimum and maximum.
    spinner = new JSpinner(new SpinnerNumberModel(property.getValue(), property.getMinValue(), property.getMaxValue(), property.getStep()));
    final Dimension size;
    // A preferred width above 1000 pixels is cut down to 100, keeping the height.
    if ((size = spinner.getPreferredSize()).width > 1000) {
      spinner.setPreferredSize(new Dimension(100, size.height));
    }
    // Registers this editor with the property; goodBye undoes this registration.
    property.addValueChangeListener(this);
  }

  public final JComponent getEditor() {
    return spinner;
  }

  public final void reset() {
    spinner.setValue(new Double(property.getValue()));
  }

  public final void save() {
    property.setValue(((Number) spinner.getValue()).doubleValue());
  }

  public final void goodBye() {
    property.removeValueChangeListener(this);
  }

  public final void propertyChange(PropertyChangeEvent event) {
    // The new value is applied only when it differs from what the spinner shows, which avoids a
    // redundant setValue and the change events it would fire.
    if (((Number)event.getNewValue()).doubleValue() != ((Number)spinner.getValue()).doubleValue()) {
      spinner.setValue(event.getNewValue());
    }
  }
}
