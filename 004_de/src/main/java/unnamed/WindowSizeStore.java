package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.prefs.Preferences;

/**
 * Class for storing a Window size as a Preference.
 */
public final class WindowSizeStore extends PrefKeyedBase implements PreferencesPersistable {

    /**
     * The window size.
     */
    private Dimension size;
	
    
    /**
     * Constructor.
     * @param prefKey a preferences key
     */
    public WindowSizeStore(String prefKey) {
        // The key is the prefix for the two preference entries, "<key>-WIDTH" and "<key>-HEIGHT".
        super(prefKey);
    }

    // interface PreferencesPersistable

    /**
     * Loads the model's persistent properties from a {@link Preferences} node.
     */
    @Override
    public final void load(Preferences node) {
        final String prefKey = getPrefKey();
        int w, h;
        // The -1 defaults mark a missing key. If either value is absent or negative, the
        // remembered size is cleared.
        w = node.getInt(prefKey + "-WIDTH", -1);
        h = node.getInt(prefKey + "-HEIGHT", -1);
        if ((w < 0) || (h < 0)) {
            updateSize(null);
        } else {
            updateSize(new Dimension(w, h));
        }
    }

    /**
     * Saves the model's persistent properties to a {@link Preferences} node.
     */
    @Override
    public final void save(Preferences node) {
        final String prefKey = getPrefKey();
        // A null size removes both keys, so the next load reads the -1 defaults and restores null.
        if (size == null) {
            node.remove(prefKey + "-WIDTH");
            node.remove(prefKey + "-HEIGHT");
        } else {
            node.putInt(prefKey + "-WIDTH", size.width);
            node.putInt(prefKey + "-HEIGHT", size.height);
        }
    }

    /**
     * This method sets the window's size to the remembered size.
     * @param window the window to resize.
     * @return {@code true} if the window was resized,
     * and {@code false} if no size is remembered.
     */
    public final boolean applySize(Component window) {
        if (size != null) {
            window.setSize(size.width, size.height);
            return true;
        }
        return false;
    }
    
    /**
     * Fires only on a real change: null to null and equal sizes fire nothing. A copy is stored, so
     * later changes to the caller's Dimension do not alter the remembered size.
     */
    private void updateSize(Dimension newSize) {
        if (newSize == null) {
            if (size != null) {
                Dimension old = size;
                size = null;
                firePropertyChange(getPrefKey(), old, newSize);
            }
        } else if (!newSize.equals(size)) {
            Dimension old = size;
            size = new Dimension(newSize);
            firePropertyChange(getPrefKey(), old, newSize);
        }
    }
    
    /**
     * This method remembers the window's size for a later {@link #applySize(java.awt.Component)}.
     * @param window the window whose size to get
     */
    public final void captureSize(Component window) {
        updateSize(window.getSize());
    }

}
