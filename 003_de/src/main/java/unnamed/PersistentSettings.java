package unnamed;

import java.util.prefs.Preferences;

/**
 * A (data) object which has settings that can be load from and save to
 * a {@link Preferences}.
 *
 */
public interface PersistentSettings extends PersistentBean
{
    /**
     * Load this setting from a <CODE>Preferences</CODE>.
     *
     * @param aPrefs
     */
    public void load(Preferences aPrefs);

    /**
     * Store this setting into a <CODE>Preferences</CODE>.
     *
     * @param aPrefs
     */
    public void save(Preferences aPrefs);
}
