/*
 * Looks up an action's localized name, description and icon by appending fixed suffixes to one
 * key. For example, the key "open" becomes "open-NAME[ACTION]".
 */
package unnamed;

import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;

abstract class ActionDescriptor extends Number implements PreferenceValue {
    private final String key;

    protected ActionDescriptor(String key) {
        this.key = key;
    }

    @Override
    public String getName(Locale locale) {
        return de.torrino.i18n.I18n.getString(key + "-NAME[ACTION]", locale);
    }

    @Override
    public String getDescription(Locale locale) {
        String descr = ResourceLookup.getLocalizedString(key + "-DESCR[ACTION]", locale);
        // Falls back to the localized name when no description resource exists.
        return descr == null ? getName(locale) : descr;
    }

    @Override
    public Icon getIcon(Locale locale) {
        String item = ResourceLookup.getLocalizedString(key + "-ICON[ACTION]", locale);
        // No icon resource means no icon, so null is returned.
        return item == null ? null : new ImageIcon(Config.getImage(item));
    }
}
