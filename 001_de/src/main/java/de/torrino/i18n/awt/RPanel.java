package de.torrino.i18n.awt;

import de.torrino.i18n.Localizable;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.util.Locale;

/**
 * An AWT panel that hands a new locale on to its children.
 */
public class RPanel extends Panel implements Localizable {
    public RPanel() {
        super();
    }

    public RPanel(LayoutManager layout) {
        super(layout);
    }

    public void setLocale(Locale locale) {
        super.setLocale(locale);
        final Component[] children = getComponents();
        for (int i = 0; i < children.length; i++) {
            children[i].setLocale(locale);
        }
    }
}
