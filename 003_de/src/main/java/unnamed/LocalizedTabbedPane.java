/*
 * A tabbed pane whose tabs can carry an i18n key, kept in tabKeys at the same index as the tab, or
 * null if the tab has none. Title, tooltip, mnemonic and both icons are looked up from the key
 * plus a suffix, and setLocale reapplies them to every keyed tab. Setting any of these values by
 * hand clears the tab's key, so later locale changes leave the manual value alone. removeTabAt and
 * removeAll keep tabKeys aligned with the tabs.
 */
package unnamed;

import java.awt.Component;
import java.awt.Image;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

public final class LocalizedTabbedPane extends JTabbedPane implements de.torrino.i18n.Localizable {
    private String[] tabKeys = new String[0];

    public LocalizedTabbedPane() {
        // Goes straight to the superclass, so no per-tab relocalization runs during construction.
        super.setLocale(de.torrino.i18n.I18n.getDefaultLocale());
        super.setLocale(de.torrino.i18n.I18n.getDefaultLocale());
    }

    public final void addNotify() {
        super.addNotify();
        de.torrino.i18n.I18n.addLocalizationChangeListener(this);
    }

    public final void removeNotify() {
        de.torrino.i18n.I18n.removeLocalizationChangeListener(this);
        super.removeNotify();
    }

    public final void addLocalizedTab(String key, Component component) {
        // The initial title is looked up without a locale argument and is then replaced by
        // applyLocalization.
        String title = de.torrino.i18n.I18n.getString(key + "-NAME" + "[ACTION]");
        super.addTab(title, component);
        // Resizes tabKeys to the new tab count so the last index exists. The key is stored before
        // applyLocalization, which reads it back from tabKeys.
        syncTabKeys();
        int index = getTabCount() - 1;
        tabKeys[index] = key;
        applyLocalization(index, getLocale());
    }

    private void syncTabKeys() {
        String[] newArray = new String[getTabCount()];
        // Keeps the first min(old, new) keys and leaves new slots null. For example, 2 keys and 3
        // tabs give [k0, k1, null].
        System.arraycopy(tabKeys, 0, newArray, 0, Math.min(newArray.length, tabKeys.length));
        tabKeys = newArray;
    }

    private void applyLocalization(int index, Locale locale) {
        String key = tabKeys[index];
        // Tabs without a key, whether added directly or edited by hand, are left untouched.
        if (key != null) {
            String value = de.torrino.i18n.I18n.getString(key + "-NAME" + "[ACTION]", locale);
            super.setTitleAt(index, value);
            // The tooltip is optional: a missing key keeps the current tooltip.
            try {
                value = de.torrino.i18n.I18n.getString(key + "-TTT" + "[ACTION]", locale);
                super.setToolTipTextAt(index, value);
            } catch (MissingResourceException x) {
                // ignore
            }
            try {
                // Catching Exception means both a missing key and an empty value (charAt(0) fails)
                // leave the mnemonic unchanged. Otherwise the first character is uppercased, so
                // "file" gives 'F'.
                value = de.torrino.i18n.I18n.getString(key + "-MNEMO" + "[ACTION]", locale);
                setMnemonicAt(index, Character.toUpperCase(value.charAt(0)));
            } catch (Exception x) {
                // ignore
            }
            try {
                // Unlike the tooltip, a missing key or an image that fails to load clears the icon
                // to null.
                value = de.torrino.i18n.I18n.getString(key + "-ICON-DIS" + "[ACTION]", locale);
                Image image;
                if ((image = Config.loadImage(value)) != null) {
                    super.setDisabledIconAt(index, new ImageIcon(image));
                } else {
                    super.setDisabledIconAt(index, null);
                }
            } catch (MissingResourceException x) {
                super.setDisabledIconAt(index, null);
            }
            try {
                value = de.torrino.i18n.I18n.getString(key + "-ICON" + "[ACTION]", locale);
                Image image;
                if ((image = Config.loadImage(value)) != null) {
                    super.setIconAt(index, new ImageIcon(image));
                } else {
                    super.setIconAt(index, null);
                }
            } catch (MissingResourceException x) {
                super.setIconAt(index, null);
            }
        }
    }

    public final void removeAll() {
        super.removeAll();
        // After super.removeAll the tab count is 0, so tabKeys becomes empty.
        syncTabKeys();
    }

    public final void remove(int index) {
        super.remove(index);
    }

    public final void removeTabAt(int index) {
        super.removeTabAt(index);
        // By this point getTabCount() is already one less, so exactly the keys after index shift
        // left by one. For example, removing index 1 of 4 tabs copies 2 keys from 2..3 to 1..2,
        // and syncTabKeys then trims the array to length 3.
        System.arraycopy(tabKeys, index + 1, tabKeys, index, getTabCount()-index);
        syncTabKeys();
    }

    public final void remove(Component component) {
        super.remove(component);
    }

    public final void setTitleAt(int index, String newTitle) {
        super.setTitleAt(index, newTitle);
        // Clearing the key stops setLocale from overwriting this title, and it also stops
        // relocalization of the tab's tooltip, mnemonic and icons.
        tabKeys[index] = null;
    }

    public final void setToolTipTextAt(int index, String newToolTipText) {
        super.setToolTipTextAt(index, newToolTipText);
        tabKeys[index] = null;
    }

    public final void setDisabledIconAt(int index, Icon icon) {
        super.setDisabledIconAt(index, icon);
        tabKeys[index] = null;
    }

    public final void setIconAt(int index, Icon icon) {
        super.setIconAt(index, icon);
        tabKeys[index] = null;
    }

    public final void setLocale(Locale locale) {
        super.setLocale(locale);
        // Every tab is relocalized with the new locale, which is passed explicitly.
        for (int i = getTabCount() - 1; i >= 0; --i) {
            applyLocalization(i, locale);
        }
    }
}
