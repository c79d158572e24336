/*
 * Color preference stored as a packed RGB integer under its name, with change events for editors
 * and an option to store chooser picks immediately.
 */
package de.torrino.util.settings.swing;

import java.awt.Color;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JMenuItem;

import unnamed.PersistentBean;

public final class ColorSetting extends BaseSetting implements PersistentBean {
    private Color value;
    /**
     * Passed to each editor; it decides whether a chooser pick is stored without waiting for
     * apply.
     */
    private final boolean applyImmediately;

    public ColorSetting(String name, String nameKey, Color color) {
        // Defaults to storing only through the dialog's apply.
        this(name, nameKey, color, false);
    }

    public ColorSetting(String name, String nameKey, Color value, boolean applyImmediately) {
        super(name, nameKey);
        this.value = value;
        this.applyImmediately = applyImmediately;
    }

    @Override
    public final void load(Preferences preferences) {
        // A missing key falls back to the current color, or to 0 (black) when there is none.
        // getRGB includes alpha, but the one-argument Color constructor ignores it, so loaded
        // colors are opaque.
        setValue(new Color(preferences.getInt(getName(), value != null ? value.getRGB() : 0)));
    }

    @Override
    public final void save(Preferences preferences) {
        // A null color removes the key, so the next load keeps whatever value the setting already
        // holds.
        if (value == null) {
            preferences.remove(getName());
        } else {
            preferences.putInt(getName(), value.getRGB());
        }
    }

    @Override
    public final Editor createEditor(Locale locale) {
        return new ColorEditor(this, locale, applyImmediately);
    }

    public final Color getValue() {
        return value;
    }

    public final void setValue(Color color) {
        // Null-safe inequality test: fires only when the colors differ, including null to non-null
        // and back.
        if (color != null ? !color.equals(value) : value != null) {
            Color oldValue = value;
            value = color;
            fireChange(getName(), oldValue, color);
        }

    }

    public final JMenuItem createMenuItem(String nameKey, Color color, Locale locale) {
        return new ColorMenuItem(this, nameKey, color, locale);
    }
}
