package de.torrino.util.settings.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Edits a {@link ValueSetting} in a text field; the text reaches the setting on apply.
 */
final class TextFieldControl extends LocalizedItem implements PropertyChangeListener
{
  private final ValueSetting setting;
  private final JTextField textField;

  TextFieldControl(ValueSetting setting, boolean readOnly, Locale locale)
  {
    super(setting, locale);
    this.setting = setting;
    textField = new JTextField(setting.getStringValue(), setting.getMaxLength());
    textField.setEditable(!readOnly);
    // detach removes this listener again.
    setting.addWeakListener(this);
  }

  public final JComponent getComponent()
  {
    return textField;
  }

  public final void apply()
  {
    setting.setValue(textField.getText());
  }

  public final void detach()
  {
    setting.removeListener(this);
  }

  public final void propertyChange(PropertyChangeEvent evt)
  {
    String newValue = (String) evt.getNewValue();
    // Leaves the field alone when the text already matches, so its content and caret stay.
    if(newValue != null && !newValue.equals(textField.getText()))
    {
      textField.setText(newValue);
    }
  }
}
