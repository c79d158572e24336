/*
 * Keeps a window's last bounds in memory and stores them in a Preferences node under four integer
 * keys prefixed with the bean's name. Loading and capturing go through a change-checked update
 * that fires a property event, while saveBounds stores the window's bounds and writes them without
 * firing one. Restoring applies the remembered bounds only when some are held.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.Window;
import java.util.prefs.Preferences;

/**
 * <code>WindowBoundsPreference</code> makes preferences for window positions
 * and dimensions easy.
 */
public final class WindowBoundsPreference extends PropertyBean {

    /** Creates a new instance of <code>WindowBoundsPreference</code> */
    public WindowBoundsPreference(String prefId) {
        super(prefId);
    }

    @Override
    public final void load(final Preferences node) {
        final String prefId = this.getBaseName();
        final int w = node.getInt(prefId + "-WIDTH", 0);
        final int h = node.getInt(prefId + "-HEIGHT", 0);
        // Both sizes must be positive to count as saved; for example width 800 with height 0
        // clears the bounds. A missing X or Y defaults to 0.
        if (w > 0 && h > 0) {
            final int x = node.getInt(prefId + "-X", 0);
            final int y = node.getInt(prefId + "-Y", 0);
            updateBounds(new Rectangle(x, y, w, h));
        } else {
            updateBounds((Rectangle) null);
        }
    }

    @Override
    public final void save(final Preferences node) {
        final String prefId = this.getBaseName();
        // With no bounds, all four keys are removed, so a later load finds no size and yields
        // null.
        if (this.bounds == null) {
            node.remove(prefId + "-X");
            node.remove(prefId + "-Y");
            node.remove(prefId + "-WIDTH");
            node.remove(prefId + "-HEIGHT");
        } else {
            node.putInt(prefId + "-X", this.bounds.x);
            node.putInt(prefId + "-Y", this.bounds.y);
            node.putInt(prefId + "-WIDTH", this.bounds.width);
            node.putInt(prefId + "-HEIGHT", this.bounds.height);
        }
    }

    /** Returns <code>true</code> if the window was restored, otherwise <code>false</code>. */
    public final boolean restoreBounds(final Window window) {
        if (this.bounds != null) {
            window.setBounds(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
            return true;
        }
        return false;
    }

    /** Saves bounds to preferences node. */
    public final void saveBounds(final Preferences node, final Window window) {
        // Assigns the field directly, skipping the change event that captureBounds would fire.
        this.bounds = window.getBounds();
        save(node);
    }

    /**
     * Fires only on a real change. It stores a copy, so later edits to the caller's rectangle do
     * not alter the held bounds, though the event carries the caller's own instance.
     */
    private void updateBounds(final Rectangle newValue) {
        if (newValue == null) {
            if (this.bounds != null) {
                final Rectangle oldValue = this.bounds;
                this.bounds = null;
                fireChange(getBaseName(), oldValue, newValue);
            }
        } else if (!newValue.equals(this.bounds)) {
            Rectangle oldValue = this.bounds;
            this.bounds = new Rectangle(newValue);
            fireChange(getBaseName(), oldValue, newValue);
        }
    }

    /** Stores the current bounds in memory (without saving the values to disk.) */
    public final void captureBounds(final Window window) {
        updateBounds(window.getBounds());
    }

    /**
     * Null means nothing is remembered, and restoreBounds then leaves the window untouched.
     */
    private Rectangle bounds;
}
// eof
