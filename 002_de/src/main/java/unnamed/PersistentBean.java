package unnamed;

import java.util.prefs.Preferences;

/**
 * A bean whose state can be loaded from and saved to a {@link Preferences} node.
 */
public interface PersistentBean {

    /**
     * Loads the state from the preferences; a missing entry keeps the current state.
     */
    void load(Preferences preferences);

    /**
     * Saves the state into the preferences.
     */
    void save(Preferences preferences);
}
