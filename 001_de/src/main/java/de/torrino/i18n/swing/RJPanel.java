/*
 * Hands a locale set on the panel to each direct child, so nested panels pass it further down.
 */
package de.torrino.i18n.swing;

import de.torrino.i18n.Localizable;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.Locale;

import javax.swing.JPanel;

/**
 * A panel that hands a new locale on to its children.
 */
public class RJPanel extends JPanel implements Localizable {
    public RJPanel() {
        super();
    }

    public RJPanel(LayoutManager layout) {
        super(layout);
    }

    public void setLocale(Locale locale) {
        super.setLocale(locale);
        // Only children present now get the locale.
        final Component[] children = getComponents();
        for (int i = 0; i < children.length; i++) {
            children[i].setLocale(locale);
        }
    }
}
