package unnamed;

import de.torrino.i18n.I18n;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * A general action descriptor which has (optional)
 * a resource key for listing it with a human-readable name.
 *
 */
public abstract class ResourceKeySetting extends ObservableBean
{
    private final String resourceKey;

    /**
     * Creates an instance with a resource key.
     *
     * @param the7CharName a name for identifying
     * @param aResourceKey the resource key (without postfix)
     */
    protected ResourceKeySetting(String the7CharName, String aResourceKey)
    {
        super(the7CharName);
        resourceKey = aResourceKey;
    }

    /**
     * Return the descriptions name, localized, for the argument <CODE>aLocale</CODE>.
     *
     * @param aLocale the locale to localize the name
     *
     * @return a localized name for this descriptor
     */
    public final String getLocalizedName(Locale aLocale)
    {
        // The name is stored under the resource key plus the "-NAME[ACTION]" postfix. The result
        // is null when there is no key or no such entry.
        return lookupLocalized(aLocale, "-NAME[ACTION]");
    }

    /**
     * Returns the resource key, without postfix.
     *
     * @return the resource key, without postfix.
     */
    public final String getResourceKey()
    {
        return resourceKey;
    }

    /**
     * Looks up a resource string.
     *
     * @param aLocale the locale for localization
     * @param aPostFix the postfix for the resource key
     *
     * @return the looked up string, or <code>null</code> if not found
     */
    private String lookupLocalized(Locale aLocale, String aPostFix)
    {
        // A setting created with a null resource key has no localized text, so every lookup
        // returns null.
        if (resourceKey != null)
        {
            try
            {
                // A missing entry returns null instead of throwing, so callers must handle null.
                return I18n.getString(resourceKey+aPostFix, aLocale);
            }
            catch (MissingResourceException e)
            {
                // ignore this exception -
            }
        }
        return null;
    }
}
