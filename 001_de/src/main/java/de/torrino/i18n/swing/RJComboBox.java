package de.torrino.i18n.swing;

import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;

import java.awt.Component;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A combo box that repaints its items, which may show localized texts, on a new locale.
 */
public class RJComboBox extends JComboBox implements Localizable {
    public RJComboBox() {
        super();
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
                return super.getListCellRendererComponent(list, value != null ? getChoiceText(value.toString()) : null, index, selected, focus);
            }
        });
    }

    /** Adds a choice given by its resource key; the box shows the key's text. */
    public void addChoice(String key) {
        addItem(key);
    }

    public String getChoiceAt(int index) {
        return (String) getItemAt(index);
    }

    public String getSelectedChoice() {
        return (String) getSelectedItem();
    }

    private String getChoiceText(String key) {
        try {
            return I18n.getString(key, getLocale());
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public void setLocale(Locale locale) {
        super.setLocale(locale);
        repaint();
    }
}
