/*
 * Edits a boolean setting through a check box that writes back only on apply, while listening to
 * the setting so that outside changes show up in the box.
 */
package de.torrino.util.settings.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

final class BooleanEditor extends SettingsItem implements PropertyChangeListener {
    private final BooleanSetting setting;
    private final JCheckBox checkBox;

    public BooleanEditor(BooleanSetting setting, Locale locale) {
        super(setting, locale);
        this.setting = setting;
        // The text is null, so the box shows no caption of its own, and it starts at the setting's
        // current value.
        checkBox = new JCheckBox((String) null, setting.getBooleanValue());
        setting.addWeakListener(this);
    }

    @Override
    public final JComponent getComponent() {
        return checkBox;
    }

    @Override
    public final void apply() {
        setting.setValue(checkBox.isSelected());
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        boolean selected = ((Boolean) e.getNewValue()).booleanValue();
        // Comparing first skips a redundant setSelected when the event only echoes this editor's
        // own apply.
        if (selected != checkBox.isSelected()) checkBox.setSelected(selected);
    }

    @Override
    public final void detach() {
        // Call this when the editor is discarded, so the setting stops sending it events.
        setting.removeListener(this);
    }
}
