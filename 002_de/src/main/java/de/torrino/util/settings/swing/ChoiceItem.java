package de.torrino.util.settings.swing;

import java.util.Locale;
import java.util.prefs.Preferences;

import unnamed.Localizable;

/**
 * Wraps an option for the combo box; every Localizable call goes to the wrapped choice.
 */
final class ChoiceItem implements Localizable {
    private final Localizable choice;
    private final Locale locale;

    public ChoiceItem(Localizable localizable, Locale locale) {
        this.choice = localizable;
        this.locale = locale;
    }

    @Override
    public final String getLocalizedName(Locale l) {
        return choice.getLocalizedName(l);
    }

    @Override
    public final String getToolTip(Locale l) {
        return choice.getToolTip(l);
    }

    @Override
    public final void store(Preferences preferences, String name) {
        choice.store(preferences, name);
    }

    @Override
    public final boolean restore(Preferences preferences, String name) {
        return choice.restore(preferences, name);
    }

    @Override
    public final Object getValue() {
        return choice.getValue();
    }

    public final Localizable getChoice() {
        return choice;
    }

    @Override
    public final String toString() {
        // The default renderer shows toString, so it uses the locale fixed at construction.
        return choice.getLocalizedName(locale);
    }
}
