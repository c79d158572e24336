package de.torrino.i18n.awt;

import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;

import java.awt.Label;
import java.util.Locale;

import unnamed.ButtonLocalizer;

/**
 * An AWT Label whose text comes from the resource key-NAME, read again for each new locale.
 */
public class RLabel extends Label implements Localizable {
    private final String key;

    public RLabel(String key) {
        super();
        this.key = key;
        setLocale(I18n.getDefaultLocale());
        I18n.addLocalizationChangeListener(this);
    }

    public void setLocale(Locale locale) {
        super.setLocale(locale);
        if (key != null) {
            setText(ButtonLocalizer.getText(key, locale));
        }
    }
}
