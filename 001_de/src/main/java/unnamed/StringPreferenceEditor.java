/*
 * Edits a string preference in a 40-column text field. reset and save copy the value between the
 * property and the field. Outside changes to the property are pushed into the field until goodBye
 * removes the listener.
 */
package unnamed;

import de.torrino.util.settings.swing.SwingStringPreferenceProperty;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A default editor for standard StringPreferenceProperty instances
 */
public final class StringPreferenceEditor extends LocalizedEditorBase implements PropertyChangeListener {
  private final SwingStringPreferenceProperty property;
  private final JTextField textField;

  public StringPreferenceEditor(SwingStringPreferenceProperty property, Locale locale) {
    super(property, locale);
    this.property = property;
    this.textField = new JTextField(property.getValue(), 40);
    property.addValueChangeListener(this);
  }

  public final JComponent getEditor() {
    return textField;
  }

  public final void reset() {
    textField.setText(property.getValue());
  }

  public final void save() {
    property.setValue(textField.getText());
  }

  public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    // The text is replaced only when it differs from the new value. A null new value throws a
    // NullPointerException here.
    if (!textField.getText().equals(propertyChangeEvent.getNewValue().toString())) {
      textField.setText(propertyChangeEvent.getNewValue().toString());
    }
  }

  /**
   * Must be called when the editor is discarded; otherwise the property keeps a reference to it
   * and goes on updating the field.
   */
  public final void goodBye() {
    property.removeValueChangeListener(this);
  }
}
