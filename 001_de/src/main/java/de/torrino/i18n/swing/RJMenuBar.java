package de.torrino.i18n.swing;

import de.torrino.i18n.Localizable;

import java.awt.Component;
import java.util.Locale;

import javax.swing.JMenuBar;

/**
 * A menu bar for the menus of a locale; a new locale is handed on to the menus.
 */
public class RJMenuBar extends JMenuBar implements Localizable {
    public RJMenuBar(Locale locale) {
        super.setLocale(locale);
    }

    public void setLocale(Locale locale) {
        super.setLocale(locale);
        final Component[] menus = getComponents();
        for (int i = 0; i < menus.length; i++) {
            menus[i].setLocale(locale);
        }
    }
}
