package de.torrino.i18n.awt;

import de.torrino.i18n.Localizable;

import java.awt.Menu;
import java.awt.MenuBar;
import java.util.Locale;

/**
 * An AWT menu bar for the menus of a locale; a new locale is handed on to the menus.
 */
public class RMenuBar extends MenuBar implements Localizable {
    private Locale locale;

    public RMenuBar(Locale locale) {
        this.locale = locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
        for (int i = 0; i < getMenuCount(); i++) {
            final Menu menu = getMenu(i);
            if (menu instanceof Localizable) {
                ((Localizable) menu).setLocale(locale);
            }
        }
    }

    public Locale getLocale() {
        return locale;
    }
}
