/*
 * Keeps an int setting clamped to an inclusive minimum and maximum, read from and written to a
 * Preferences node under getName(). Change events go through the base class only when the stored
 * value really changes. Every constructor ends in the seven-argument one; the shorter forms fill
 * in step 1, a false slider flag and, for the three-argument form, the full int range. Both load
 * and applyValue(Number) funnel into applyValue(int), so preferences and editors share one
 * clamping path, while the Number getters expose bounds, step and value boxed as Integer for
 * NumberSetting.
 */
package de.torrino.util.settings.swing;

import java.util.prefs.Preferences;

import unnamed.IntValueHolder;

/*(-----------------------------------------------------------------------*\
 * class IntSetting
\*-----------------------------------------------------------------------*/
/**
 * Integer preferences storage.
 */

public final class IntSetting extends NumberSetting implements IntValueHolder
{
	/**
	 * Inclusive lower bound used by applyValue; smaller values are raised to it.
	 */
	private final int minimum;
	private final int maximum;
	/**
	 * Reported through getStepSize only; applyValue does not round values to it.
	 */
	private final int stepSize;
	private int value;

    //========================================================================
    //  C O N S T R U C T O R
    //========================================================================

    public IntSetting(String nameKey, String nameKeyKey, int initialValue)
    {
    	// Continues the chain that ends with minimum Integer.MIN_VALUE, maximum Integer.MAX_VALUE,
    	// step 1 and the slider flag false.
    	this(nameKey, nameKeyKey, initialValue, false);
	}

    private IntSetting(String nameKey, String nameKeyKey, int initialValue, boolean minimumSet)
    {
    	this(nameKey, nameKeyKey, initialValue, 1, false);
	}

    private IntSetting(String nameKey, String nameKeyKey, int initialValue, int maximum, boolean minimumSet)
    {
    	// Any int lies in this range, so clamping never alters a value for settings built this
    	// way.
    	this(nameKey, nameKeyKey, initialValue, Integer.MIN_VALUE, Integer.MAX_VALUE, 1, minimumSet);
	}

    public IntSetting(String nameKey, String nameKeyKey, int initialValue, int minimum, int maximum)
    {
    	this(nameKey, nameKeyKey, initialValue, minimum, maximum, false);
	}

    private IntSetting(String nameKey, String nameKeyKey, int initialValue, int minimum, int maximum, boolean minimumSet)
    {
    	// Fixes the step size at 1 and passes false as the slider flag.
    	this(nameKey, nameKeyKey, initialValue, minimum, maximum, 1, false);
	}

    public IntSetting(String nameKey, String nameKeyKey, int initialValue, int minimum, int maximum, int stepSize)
    {
    	this(nameKey, nameKeyKey, initialValue, minimum, maximum, stepSize, false);
	}

    public IntSetting(String nameKey, String nameKeyKey, int initialValue, int minimum, int maximum, int stepSize, boolean minimumSet)
    {
    	// The boolean becomes NumberSetting's slider flag, which createEditor hands on to the
    	// NumberEditor.
    	super(nameKey, nameKeyKey, minimumSet);
    	this.minimum = minimum;
    	this.maximum = maximum;
    	this.stepSize = stepSize;
        // Stored as given, without clamping; only load and applyValue enforce the range.
        this.value = initialValue;
   	}

    //========================================================================
    //  P E R S I S T E N T   B E A N   I N T E R F A C E
    //========================================================================

    /*(-----------------------------------------------------------------------*\
     * load
    \*-----------------------------------------------------------------------*/
    /**
     * @param prefs the preferences node to load
     */
    @Override
    public final void load(Preferences prefs)
    {
        // Preferences.getInt returns the current value when the key is missing or not an int, so
        // an empty node changes nothing; a stored 70000 with range 1 to 65535 becomes 65535 and
        // fires one change.
        applyValue(prefs.getInt(getName(), value));
    }

    /*(-----------------------------------------------------------------------*\
     * save
    \*-----------------------------------------------------------------------*/
    @Override
    public final void save(Preferences prefs)
    {
        prefs.putInt(getName(), value);
    }

    //========================================================================
    //  O P E R A T I O N S
    //========================================================================

    @Override
    public final int getValue()
    {
        return value;
    }

    @Override
    public final void applyValue(final int newValue)
    {
        final int oldValue = value;
        // Example with range 1 to 65535: 0 becomes 1, 80 stays 80, 70000 becomes 65535.
        if (newValue > maximum)
            this.value = maximum;
        else if (newValue < minimum)
            this.value = minimum;
        else
            this.value = newValue;

        // Applying the value already held fires nothing, so listeners see only real changes.
        if (oldValue != value)
        	fireChange(getName(), oldValue, value);
    }

    //========================================================================
    //  I M P L E M E N T A T I O N
    //========================================================================

    /*(-----------------------------------------------------------------------*\
     * getMinimum
    \*-----------------------------------------------------------------------*/
    /**
	 * {@inheritDoc}
     */
    @Override
    public final Number getMinimum()
    {
    	return new Integer(minimum);
    }

    /*(-----------------------------------------------------------------------*\
     * getMaximum
    \*-----------------------------------------------------------------------*/
    /**
	 * {@inheritDoc}
     */
    @Override
    public final Number getMaximum()
    {
    	return new Integer(maximum);
    }

    /*(-----------------------------------------------------------------------*\
     * getStepSize
    \*-----------------------------------------------------------------------*/
    /**
	 * {@inheritDoc}
     */
    @Override
    public final Number getStepSize()
    {
    	return new Integer(stepSize);
    }

    /*(-----------------------------------------------------------------------*\
     * getNumberValue
    \*-----------------------------------------------------------------------*/
    /**
	 * {@inheritDoc}
     */
    @Override
    public final Number getNumberValue()
    {
    	return new Integer(value);
    }

    /*(-----------------------------------------------------------------------*\
     * applyValue
    \*-----------------------------------------------------------------------*/
    @Override
    public final void applyValue(Number newValue)
    {
        // intValue truncates a fractional number toward zero before clamping, so 2.9 becomes 2; a
        // long outside int range keeps only its low 32 bits, so 4294967297L becomes 1.
        applyValue(newValue.intValue());
    }
}
