/*
 * Boolean preference that loads and saves under its own name and reports each real change as a
 * property event for editors and menu items.
 */
package de.torrino.util.settings.swing;

import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JMenuItem;

import unnamed.PersistentBean;

public final class BooleanSetting extends BaseSetting implements PersistentBean {
    private boolean value;

    public BooleanSetting(String name, String nameKey, boolean value) {
        super(name, nameKey);
        this.value = value;
    }

    @Override
    public final void load(Preferences preferences) {
        // The current value is the fallback when the key is absent, and going through setValue
        // fires an event if the loaded value differs.
        setValue(preferences.getBoolean(getName(), this.value));
    }

    @Override
    public final void save(Preferences preferences) {
        preferences.putBoolean(getName(), this.value);
    }

    @Override
    public final Editor createEditor(Locale locale) {
        return new BooleanEditor(this, locale);
    }

    public final boolean getValue() {
        return value;
    }

    public final void setValue(boolean value) {
        if (this.value != value) {
            this.value = value;
            // Fires only on a real change, and the old value is always the negation of the new
            // one; setting true over false sends false to true.
            fireChange(getName(), !value, value);
        }

    }

    public final JMenuItem createMenuItem(Locale locale) {
        BooleanMenuItem item = new BooleanMenuItem(this);
        item.setLocale(locale);
        return item;
    }
}
