/*
 * Keeps the resource keys of an AWT choice beside its shown items, at the same indices, so that on
 * a new locale each item is swapped for its key's text in that locale and the earlier selection is
 * chosen again.
 */
package de.torrino.i18n.awt;

import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;

import java.awt.Choice;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ButtonLocalizer;

/**
 * An AWT choice whose items are resource keys, shown as their texts and read again for each new
 * locale.
 */
public class RChoice extends Choice implements Localizable {
    private final List<String> keys = new ArrayList<String>();

    public RChoice() {
        super();
        setLocale(I18n.getDefaultLocale());
        I18n.addLocalizationChangeListener(this);
    }

    public void add(String key) {
        keys.add(key);
        super.add(ButtonLocalizer.getText(key, getLocale()));
    }

    public void setLocale(Locale locale) {
        super.setLocale(locale);
        // The index is read before the swap, since removing an item disturbs the selection.
        final int selected = getSelectedIndex();
        for (int i = 0; i < keys.size(); i++) {
            remove(i);
            insert(ButtonLocalizer.getText(keys.get(i), locale), i);
        }
        if (selected >= 0) {
            select(selected);
        }
    }
}
