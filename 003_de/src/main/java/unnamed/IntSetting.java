package unnamed;

import java.util.prefs.Preferences;

/**
 * An int value with name and description.
 *
 */
public final class IntSetting extends ActionDescriptor 
{
    private final int value;
    private final Integer boxedValue;

    /**
     * Creates an instance with an int value.
     *
     * @param the7CharName a name for identifying
     * @param anInitialValue an initial Value for this Action
     */
    public IntSetting(String the7CharName, int anInitialValue)
    {
        super(the7CharName);
        value = anInitialValue;
        // Boxed once here, so getValue returns the same Integer instance every time.
        boxedValue = new Integer(value);
    }

    /**
     * Store this setting into a <CODE>Preferences</CODE>.
     *
     * @param aPrefs
     * @param key
     */
    @Override
    public final void store(Preferences aPrefs, final String key)
    {
        aPrefs.putInt(key, value);
    }

    /**
     * Checks whether this setting is stored in a <CODE>Preferences</CODE>.
     *
     * @param aPrefs
     * @param key
     */
    @Override
    public final boolean isStored(Preferences aPrefs, final String key)
    {
        // The default is value+1, so an absent key never reads as equal. For Integer.MAX_VALUE,
        // value+1 wraps to Integer.MIN_VALUE, which still differs.
        int checkVal = aPrefs.getInt(key, value+1);
        return (checkVal == value);
    }

    public final Integer getValue()
    {
        return boxedValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final double doubleValue()
    {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final float floatValue()
    {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int intValue()
    {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final long longValue()
    {
        return value;
    }
}
