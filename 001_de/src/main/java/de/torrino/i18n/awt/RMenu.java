package de.torrino.i18n.awt;

import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;

import java.awt.Menu;
import java.util.Locale;

import unnamed.ButtonLocalizer;

/**
 * An AWT Menu whose text comes from the resource key-NAME, read again for each new locale.
 */
public class RMenu extends Menu implements Localizable {
    private final String key;
    private Locale locale;

    public RMenu(String key) {
        super();
        this.key = key;
        setLocale(I18n.getDefaultLocale());
        I18n.addLocalizationChangeListener(this);
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
        setLabel(ButtonLocalizer.getText(key, locale));
    }

    public Locale getLocale() {
        return locale;
    }
}
