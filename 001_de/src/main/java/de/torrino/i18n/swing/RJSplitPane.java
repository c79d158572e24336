package de.torrino.i18n.swing;

import de.torrino.i18n.Localizable;

import java.awt.Component;
import java.util.Locale;

import javax.swing.JSplitPane;

/**
 * A split pane that hands a new locale on to its children.
 */
public class RJSplitPane extends JSplitPane implements Localizable {
    public RJSplitPane(int orientation) {
        super(orientation);
    }

    public void setLocale(Locale locale) {
        super.setLocale(locale);
        final Component[] children = getComponents();
        for (int i = 0; i < children.length; i++) {
            children[i].setLocale(locale);
        }
    }
}
