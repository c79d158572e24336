package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.prefs.Preferences;

/**
 * A setting for handling {@link Component} sizes.
 *
 */
public final class ComponentSizeSetting extends ObservableBean implements PersistentSettings
{
    private Dimension size;

    public ComponentSizeSetting(String the7CharName)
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
        // The default is -1 and zero is accepted, so a 0x0 size is restored. If either key is
        // missing, the setting is cleared.
        int width = aPrefs.getInt(base+"-WIDTH", -1);
        int height = aPrefs.getInt(base+"-HEIGHT", -1);

        if (width >= 0 && height >= 0)
            setSize(new Dimension(width, height));
        else
            setSize((Dimension) null);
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
        // A null size removes both keys, so the next load reads -1 and clears the setting.
        if (size == null)
        {
            aPrefs.remove(base+"-WIDTH");
            aPrefs.remove(base+"-HEIGHT");
        }
        else
        {
            aPrefs.putInt(base+"-WIDTH", size.width);
            aPrefs.putInt(base+"-HEIGHT", size.height);
        }
    }

    /**
     * Applies the setting to a <CODE>Component</CODE>.
     *
     * @param aComponent the Component to apply it to
     *
     * @return <code>true</code> if the setting could be applied
     * (to the Component), else <code>false</code>
     */
    public final boolean applyTo(Component aComponent)
    {
        if (size != null)
        {
            aComponent.setSize(size.width, size.height);
            return true;
        }
        return false;
    }

    /**
     * Sets the size.
     *
     * @param aSize the size to set to
     */
    private void setSize(Dimension aSize)
    {
        // A change fires only on a real transition; null to null and equal sizes are silent. A
        // copy is stored, so later edits to the caller's Dimension leave this setting unchanged.
        if (aSize == null)
        {
            if (size != null)
            {
                Dimension oldSize = size;
                size = null;
                fireChange(getName(), oldSize, aSize);
            }
        }
        else if (!aSize.equals(size))
        {
            final Dimension oldSize = size;
            size = new Dimension(aSize);
            fireChange(getName(), oldSize, aSize);
        }
    }

    /**
     * Store a {@link Component}'s size into this setting.
     *
     * @param aComponent the Component to take the size from
     */
    public final void updateSize(Component aComponent)
    {
        // Unlike load, this accepts whatever size the component reports, negative ones included.
        setSize(aComponent.getSize());
    }
}
