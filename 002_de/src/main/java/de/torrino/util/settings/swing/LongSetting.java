/*
 * Keeps a long setting clamped to an inclusive minimum and maximum, loaded from and saved to
 * Preferences under getName(). Both load and applyValue(Number) pass through the private
 * applyValue(long). That method clamps the value and fires a change event, boxed as Long, only
 * when the value differs. Both constructors end by passing false to NumberSetting, so the editor
 * for this setting is built without a slider.
 */
package de.torrino.util.settings.swing;

import java.util.prefs.Preferences;

import unnamed.PersistentBean;

/*(-----------------------------------------------------------------------*\
 * class LongSetting
\*-----------------------------------------------------------------------*/
/**
 * Long preferences storage.
 */

public final class LongSetting extends NumberSetting implements PersistentBean
{
    /**
     * Inclusive bounds enforced by applyValue; stepSize is only reported through getStepSize.
     */
    private final long minimum;
    private final long maximum;
    private final long stepSize;
    private long value;

    //========================================================================
    //  C O N S T R U C T O R
    //========================================================================

    public LongSetting(String nameKey, String nameKeyKey, long defaultValue, long minimum, long maximum, long stepSize)
    {
        this(nameKey, nameKeyKey, defaultValue, minimum, maximum, stepSize, false);
	}
  		
    private LongSetting(String nameKey, String nameKeyKey, long value, long minimum, long maximum, long stepSize, boolean showAsSlider)
    {
    	// Passes false as the slider flag, so NumberEditor is created without a slider.
    	super(nameKey, nameKeyKey, false);
    	this.minimum = minimum;
    	this.maximum = maximum;
    	this.stepSize = stepSize;
        // Stored unclamped; the range applies only once load or applyValue runs.
        this.value = value;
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
        // getLong falls back to the current value when the key is missing or not parseable as a
        // long, so an empty node leaves the setting unchanged and fires nothing.
        applyValue(prefs.getLong(getName(), value));
    }
    
    /*(-----------------------------------------------------------------------*\
     * save
    \*-----------------------------------------------------------------------*/
    @Override
    public final void save(Preferences prefs)
    {
        // Writes the held value, which is within range unless it is still an unclamped initial
        // value.
        prefs.putLong(getName(), value);
    }
	
    //========================================================================
    //  O P E R A T I O N S
    //========================================================================
    
	public final long getValue()
	{
		return value;
	}
            
    private void applyValue(final long newValue)
    {
        final long oldValue = value;
        // Example with range 0 to 1000: -5 becomes 0, 1500 becomes 1000, 42 stays 42.
        if (newValue > maximum)
            this.value = maximum;
        else if (newValue < minimum)
            this.value = minimum;
        else
            this.value = newValue;

        // Skips the event when clamping leaves the value unchanged, so applying 1500 twice with
        // maximum 1000 fires only once.
        if (oldValue != value)
        	fireChange(getName(), new Long(oldValue), new Long(value));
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
    	// Each call boxes a fresh Long, so callers get a snapshot rather than a live view of the
    	// bound.
    	return new Long(minimum);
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
    	return new Long(maximum);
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
    	return new Long(stepSize);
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
    	return new Long(value);
    }
    
    /*(-----------------------------------------------------------------------*\
     * applyValue
    \*-----------------------------------------------------------------------*/
    @Override
    final public void applyValue(Number newValue)
    {
        // longValue truncates fractional values toward zero, so 7.9 is applied as 7 and then
        // clamped.
        applyValue(newValue.longValue());
    }
}
