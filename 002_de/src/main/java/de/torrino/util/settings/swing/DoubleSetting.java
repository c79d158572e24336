package de.torrino.util.settings.swing;

import java.util.prefs.Preferences;

import unnamed.PersistentBean;

/*(-----------------------------------------------------------------------*\
 * class DoubleSetting
\*-----------------------------------------------------------------------*/
/**
 * Double preferences storage.
 */

public final class DoubleSetting extends NumberSetting implements PersistentBean
{
    private final double minimum;
    private final double maximum;
    private final double stepSize;
    private double value;

    //========================================================================
    //  C O N S T R U C T O R
    //========================================================================

    public DoubleSetting(String nameKey, String nameKeyKey, double initialValue, double minimum, double maximum, double stepSize)
    {
    	this(nameKey, nameKeyKey, initialValue, minimum, maximum, stepSize, false);
	}
  		
    /**
     * Bounds are stored as given. initialValue is not clamped here and may lie outside [minimum,
     * maximum] until the first applyValue. The last flag goes to NumberSetting as its slider
     * switch.
     */
    public DoubleSetting(String nameKey, String nameKeyKey, double initialValue, double minimum, double maximum, double stepSize, boolean minimumSet)
    {
    	super(nameKey, nameKeyKey, minimumSet);
    	this.minimum = minimum;
    	this.maximum = maximum;
    	this.stepSize = stepSize;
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
        // The current value is the default when the key is missing or not parseable. The loaded
        // value is clamped, e.g. with bounds 0..10 a stored 12.5 becomes 10.
        applyValue(prefs.getDouble(getName(), value));
    }
    
    /*(-----------------------------------------------------------------------*\
     * save
    \*-----------------------------------------------------------------------*/
    @Override
    public final void save(Preferences prefs)
    {
        // Writes the value as held, clamped once applyValue has run.
        prefs.putDouble(getName(), value);
    }
	
    //========================================================================
    //  O P E R A T I O N S
    //========================================================================
    
	public final double getDoubleValue()
	{
		return value;
	}
            
    private void applyValue(final double newValue)
    {
        final double oldValue = value;
        // Clamp into [minimum, maximum]. NaN fails both comparisons and is stored unchanged.
        if (newValue > maximum)
            this.value = maximum;
        else if (newValue < minimum)
            this.value = minimum;
        else
            this.value = newValue;
        
        // Listeners hear only real changes, with boxed Double old and new values.
        if (oldValue != value)
        	fireChange(getName(), new Double(oldValue), new Double(value));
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
    	return new Double(minimum);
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
    	return new Double(maximum);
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
    	return new Double(stepSize);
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
    	return new Double(value);
    }
    
    @Override
    final public void applyValue(Number newValue)
    {
        // Any Number is narrowed through doubleValue and then clamped like the primitive variant.
        applyValue(newValue.doubleValue());
    }
}
