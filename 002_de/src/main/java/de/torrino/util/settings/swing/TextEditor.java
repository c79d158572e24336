/*
 * Edits a string preference in a text field, writing the text back on apply and mirroring
 * preference changes into the field.
 */
package de.torrino.util.settings.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JTextField;

final class TextEditor extends SettingsItem implements PropertyChangeListener {
    private final StringPreference setting;
    private final JTextField textField;

    public TextEditor(StringPreference strPreference, Locale locale) {
        super(strPreference, locale);
        setting = strPreference;
        // 40 columns sets the field's preferred width.
        textField = new JTextField(strPreference.getValue(), 40);
        strPreference.addWeakListener(this);
    }

    @Override
    public final JComponent getComponent() {
        return textField;
    }

    @Override
    public final void apply() {
        setting.setValue(textField.getText());
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        // A null value shows as an empty field; other values use toString.
        String newValue = e.getNewValue() == null ? "" : e.getNewValue().toString();
        // Replacing only differing text leaves the field alone when the event merely echoes this
        // editor's own apply.
        if (!textField.getText().equals(newValue))
            textField.setText(newValue);
    }

    @Override
    public final void detach() {
        setting.removeListener(this);
    }
}
