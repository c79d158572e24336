/*
 * Shows a resource key's text on a Swing label, set first for the default locale and set again
 * each time setLocale is called.
 */
package de.torrino.i18n.swing;

import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;

import java.util.Locale;

import javax.swing.JLabel;

import unnamed.ButtonLocalizer;

/**
 * A label whose text comes from the resource key-NAME, read again for each new locale.
 */
public class RJLabel extends JLabel implements Localizable {
    private final String key;

    public RJLabel(String key) {
        this(key, LEADING);
    }

    public RJLabel(String key, int horizontalAlignment) {
        super("", horizontalAlignment);
        this.key = key;
        setLocale(I18n.getDefaultLocale());
        I18n.addLocalizationChangeListener(this);
    }

    public void setLocale(Locale locale) {
        super.setLocale(locale);
        // With a null key the text is left as it was, so only the locale changes.
        if (key != null) {
            setText(ButtonLocalizer.getText(key, locale));
        }
    }
}
