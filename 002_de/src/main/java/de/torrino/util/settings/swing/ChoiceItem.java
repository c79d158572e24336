/*
 * Pairs one option with the editor's locale. That locale matters only for toString, which is the
 * text a combo box displays.
 */
package de.torrino.util.settings.swing;

import java.util.Locale;
import java.util.prefs.Preferences;

import unnamed.EnumPreferences;

/**
 * Wraps an option for the combo box; every EnumPreferences call goes to the wrapped choice.
 */
final class ChoiceItem implements EnumPreferences {
    private final EnumPreferences choice;
    /**
     * Used only by toString; the other getters take their locale as an argument.
     */
    private final Locale locale;

    public ChoiceItem(EnumPreferences localizable, Locale locale) {
        this.choice = localizable;
        this.locale = locale;
    }

    @Override
    public final String getName(Locale l) {
        return choice.getName(l);
    }

    @Override
    public final String getDescription(Locale l) {
        return choice.getDescription(l);
    }

    @Override
    public final void store(Preferences preferences, String name) {
        choice.store(preferences, name);
    }

    @Override
    public final boolean matches(Preferences preferences, String name) {
        return choice.matches(preferences, name);
    }

    @Override
    public final Object getValue() {
        return choice.getValue();
    }

    /**
     * ChoiceEditor.apply uses this to unwrap the option before storing it.
     */
    public final EnumPreferences getChoice() {
        return choice;
    }

    @Override
    public final String toString() {
        // Swing list models display toString, so this is how the option's localized name reaches
        // the screen.
        return choice.getName(locale);
    }
}
