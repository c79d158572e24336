package de.torrino.i18n.swing;

import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;

import java.util.Locale;

import javax.swing.JButton;

import unnamed.ButtonLocalizer;

/**
 * A JButton whose texts come from the resources of its key (key-NAME[ACTION] or key-NAME, -TTT, -MNEMO), read again
 * for each new locale.
 */
public class RJButton extends JButton implements Localizable {
    private final String key;

    public RJButton(String key) {
        super();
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
