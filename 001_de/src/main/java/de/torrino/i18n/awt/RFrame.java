package de.torrino.i18n.awt;

import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;

import java.awt.Component;
import java.awt.Frame;
import java.awt.MenuBar;
import java.util.Locale;

/**
 * An AWT frame that hands a new locale on to its children and its menu bar.
 */
public class RFrame extends Frame implements Localizable {
    public RFrame() {
        super();
        super.setLocale(I18n.getDefaultLocale());
    }

    public void setLocale(Locale locale) {
        super.setLocale(locale);
        final Component[] children = getComponents();
        for (int i = 0; i < children.length; i++) {
            children[i].setLocale(locale);
        }
        final MenuBar menuBar = getMenuBar();
        if (menuBar instanceof Localizable) {
            ((Localizable) menuBar).setLocale(locale);
        }
    }
}
