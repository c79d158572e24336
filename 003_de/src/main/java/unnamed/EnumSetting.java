package unnamed;

import java.util.prefs.Preferences;

/**
 * A setting holding an enum value.
 *
 */
public final class EnumSetting extends ActionDescriptor
{
    private final Enum value;

    /**
     * Creates an instance with an enum value.
     *
     * @param the7CharName a name for identifying
     * @param anInitialValue an initial Value for this Action
     */
    public EnumSetting(String the7CharName, Enum anInitialValue)
    {
        super(the7CharName);
        value = anInitialValue;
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
        // Only the ordinal is persisted, so reordering the enum's constants changes which constant
        // a stored number means.
        aPrefs.putInt(key, value.ordinal());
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
        // The default is ordinal+1, so an absent key never equals the current ordinal. For
        // example, with ordinal 2 an absent key reads 3 and the result is false.
        int checkVal = aPrefs.getInt(key, value.ordinal()+1);
        return (checkVal == value.ordinal());
    }

    @Override
    public final Object getValue()
    {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final double doubleValue()
    {
        return intValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final float floatValue()
    {
        return intValue();
    }

    /**
     * {@inheritDoc} returns <CODE>{@link Enum#ordinal()}</CODE>.
     */
    @Override
    public final int intValue()
    {
        return value.ordinal();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final long longValue()
    {
        return intValue();
    }
}
