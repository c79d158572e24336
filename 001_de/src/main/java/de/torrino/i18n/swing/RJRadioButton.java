package de.torrino.i18n.swing;

import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;

import java.util.Locale;

import javax.swing.JRadioButton;

import unnamed.ButtonLocalizer;

/**
 * A JRadioButton whose texts come from the resources of its key (key-NAME, -TTT, -MNEMO), read again
 * for each new locale.
 */
public class RJRadioButton extends JRadioButton implements Localizable {
    private final String key;

    public RJRadioButton(String key, boolean selected) {
        super("", selected);
        this.key = key;
        setLocale(I18n.getDefaultLocale());
        I18n.addLocalizationChangeListener(this);
    }

    public void setLocale(Locale locale) {
        super.setLocale(locale);
        if (key != null) {
            ButtonLocalizer.localize(this, key, locale);
        }
    }
}
