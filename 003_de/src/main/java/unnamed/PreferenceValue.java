package unnamed;

import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.Icon;

/**
 * A unique preference, for user editing.
 *
 */
public interface PreferenceValue
{
    /**
    * Return the descriptions name, localized, for the argument <CODE>aLocale</CODE>.
    *
    * @param aLocale the locale to localize the name
    *
    * @return a localized name for this descriptor
    */
    public String getName(Locale aLocale);

    /**
    * Return the descriptions (longer) description, localized, for the argument
    * <CODE>aLocale</CODE>.
    *
    * @param aLocale the locale to localize the name
    *
    * @return a description for this descriptor
    */
    public String getDescription(Locale aLocale);

    /**
     * Return the descriptions icon, for the argument <CODE>aLocale</CODE>.
     *
     * @param aLocale the locale to localize the icon
     *
     * @return an icon for this descriptor
     */
    public Icon getIcon(Locale aLocale);

    /**
     * Store this setting into a <CODE>Preferences</CODE>.
     *
     * @param aPrefs
     * @param aKey the stored key for this setting
     */
    public void store(Preferences aPrefs, String aKey);

    /**
     * Is this value stored/different than default?
     *
     * @param aPrefs
     * @param aKey the stored key for this setting
     *
     * @return <CODE>true</CODE> if the value is stored/different(!) to the default value
     */
    public boolean isStored(Preferences aPrefs, String aKey);

    /**
     * Returns the value of this setting.
     *
     * @return the value of this setting.
     */
    public Object getValue();
}
