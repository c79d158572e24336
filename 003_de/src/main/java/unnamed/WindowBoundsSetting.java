package unnamed;

import java.awt.Rectangle;
import java.awt.Window;
import java.util.prefs.Preferences;

/**
 * A setting for handling Window or Rectangle bounds.
 *
 */
public final class WindowBoundsSetting extends ObservableBean implements PersistentSettings
{
    private Rectangle bounds;

    public WindowBoundsSetting(String the7CharName)
    {
        super(the7CharName);
    }

    /**
     * Load this setting from a <CODE>Preferences</CODE>.
     *
     * @param aPrefs
     */
    @Override
    public final void load(Preferences aPrefs)
    {
        final String base = getName();
        // Width and height default to 0, so bounds are restored only when both are stored and
        // positive. Otherwise the setting is cleared. x and y default to 0.
        int width = aPrefs.getInt(base+"-WIDTH", 0);
        int height = aPrefs.getInt(base+"-HEIGHT", 0);

        if (width > 0 && height > 0)
        {
            int x = aPrefs.getInt(base+"-X", 0);
            int y = aPrefs.getInt(base+"-Y", 0);
            setBounds(new Rectangle(x, y, width, height));
        }
        else
        {
            setBounds((Rectangle) null);
        }
    }

    /**
     * Store this setting into a <CODE>Preferences</CODE>.
     *
     * @param aPrefs
     */
    @Override
    public final void save(Preferences aPrefs)
    {
        final String base = getName();
        // Null bounds remove all four keys, so a later load reads width 0 and clears the setting.
        if (bounds == null)
        {
            aPrefs.remove(base+"-X");
            aPrefs.remove(base+"-Y");
            aPrefs.remove(base+"-WIDTH");
            aPrefs.remove(base+"-HEIGHT");
        }
        else
        {
            aPrefs.putInt(base+"-X", bounds.x);
            aPrefs.putInt(base+"-Y", bounds.y);
            aPrefs.putInt(base+"-WIDTH", bounds.width);
            aPrefs.putInt(base+"-HEIGHT", bounds.height);
        }
    }

    /**
     * Applies the setting to a <CODE>Window</CODE>.
     *
     * @param aWindow the window to apply it to
     *
     * @return <code>true</code> if the setting could be applied
     * (to the window), else <code>false</code>
     */
    public final boolean applyTo(Window aWindow)
    {
        if (bounds != null)
        {
            aWindow.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
            return true;
        }
        return false;
    }

    /**
     * Store a <CODE>Window</CODE>'s bounds into a <CODE>Preferences</CODE>.
     *
     * @param aPrefs
     * @param aWindow
     */
    public final void saveFromWindow(Preferences aPrefs, Window aWindow)
    {
        // This assigns the field directly instead of calling setBounds, so no change event fires
        // and the rectangle is kept as the window returned it.
        bounds = aWindow.getBounds();
        save(aPrefs);
    }

    /**
     * Sets the bounds.
     *
     * @param aBounds the bounds to set to
     */
    private void setBounds(Rectangle aBounds)
    {
        // A change fires only on a real transition; null to null and equal rectangles are silent.
        // A copy is stored, so later edits to the caller's rectangle leave this setting unchanged.
        if (aBounds == null)
        {
            if (bounds != null)
            {
                Rectangle oldBounds = bounds;
                bounds = null;
                fireChange(getName(), oldBounds, aBounds);
            }
        }
        else if (!aBounds.equals(bounds))
        {
            final Rectangle oldBounds = bounds;
            bounds = new Rectangle(aBounds);
            fireChange(getName(), oldBounds, aBounds);
        }
    }

    /**
     * Store a {@link Window}'s bounds into this setting.
     *
     * @param aWindow the window to take the Bounds from
     */
    public final void updateBounds(Window aWindow)
    {
        setBounds(aWindow.getBounds());
    }
}
