package de.torrino.i18n.swing;

import de.torrino.i18n.Localizable;

import java.util.Locale;

import javax.swing.JComboBox;

/**
 * A combo box that repaints its items, which may show localized texts, on a new locale.
 */
public class RJComboBox extends JComboBox implements Localizable {
    public RJComboBox() {
        super();
    }

    public void setLocale(Locale locale) {
        super.setLocale(locale);
        repaint();
    }
}
