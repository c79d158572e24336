/*
 * Gives a named, change-notifying bean an optional resource key and looks up its localized display
 * name through the I18n bundle; a null key or a missing bundle entry yields null instead of an
 * exception.
 */
package unnamed;

import java.util.Locale;
import java.util.MissingResourceException;

/** Named item having localization support. */
public abstract class LocalizedItem extends PropertyBean {

    private final String nameKey;

    protected LocalizedItem(final String name, final String nameKey) {
        super(name);
        this.nameKey = nameKey;
    }

    public final String getLocalizedName(final Locale locale) {
        // The suffix is built in pieces but equals "-NAME[ACTION]", so key "foo" looks up
        // "foo-NAME[ACTION]".
        return lookupResource(locale, "-" + "NAME" + "[" + "ACTION" + "]");
    }

    public final String getNameKey() {
        return nameKey;
    }

    private String lookupResource(final Locale locale,
                                  final String suffix) {
        if (nameKey == null) return null;
        try {
            return de.torrino.i18n.I18n.getString(nameKey + suffix, locale);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
// eof
