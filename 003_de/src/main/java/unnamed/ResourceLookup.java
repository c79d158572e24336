package unnamed;

import de.torrino.i18n.I18n;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * A utility class for resource lookup.
 *
 */
public final class ResourceLookup
{
    static
    {
        double[] values = {0.1, 0.2, 0.25, 0.5, 1.0};
    }

    /**
     * Looks up a resource string.
     *
     * @param aResourceKey the key for localization
     * @param aLocale the {@link Locale} to do it for
     *
     * @return the looked up string, or <code>null</code> if not found
     */
    public static String getLocalizedString(String aResourceKey, Locale aLocale)
    {
        try
        {
            // A missing resource returns null instead of throwing, so callers must check for null
            // before using the text.
            return I18n.getString(aResourceKey, aLocale);
        }
        catch (MissingResourceException e)
        {
            return null;
        }
    }

}
