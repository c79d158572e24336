package de.torrino.util.settings.swing;

import java.util.Locale;

/**
 * Settings for a number with defined minimum, maximum and step size.
 */
abstract public class NumberSetting extends BaseSetting
{
    /**
     * Fixed at construction. It only decides whether NumberEditor shows a slider, and subclasses
     * pass it through their constructors.
     */
    private final boolean sliderEnabled;

    /**
     * Creates a new number setting.
     *
     * @param nameKey the prefs name of the setting
     * @param nameKeyKey the internalized name key
     * @param sliderEnabled true means that a slider should be shown in the
     *        editor
     */
    public NumberSetting(final String nameKey, final String nameKeyKey, boolean sliderEnabled)
    {
        super(nameKey, nameKeyKey);
        this.sliderEnabled = sliderEnabled;
	}

    //========================================================================
    //  N U M B E R   A C C E S S
    //========================================================================

    /**
     * Returns the minimum allowed value as an immutable {@link Number}.
     *
     * @return the minimum value
     */
    abstract public Number getMinimum();

    /**
     * Returns the maximum allowed value as an immutable {@link Number}.
     *
     * @return the maximum value
     */
    abstract public Number getMaximum();

    /**
     * Returns the smallest recommended step size between two values as an
     * immutable {@link Number}.
     *
     * @return the step size
     */
    abstract public Number getStepSize();

    /**
     * Returns the current value as an immutable {@link Number}.
     *
     * @return the current value
     */
    abstract public Number getNumberValue();

    /**
     * Applies a new value. Depending on the underlying number type,
     * the value must be convertable with an accessor method such as
     * {@link Number#intValue()} or {@link Number#longValue()}. The value may
     * be clipped to the minimum or maximum automatically.
     *
     * @param newValue the new value
     */
    abstract public void applyValue(Number newValue);

    //========================================================================
    //  I M P L E M E N T   A S P E C T   E D I T O R   I N T E R F A C E
    //========================================================================

    /*(-----------------------------------------------------------------------*\
     * createEditor
    \*-----------------------------------------------------------------------*/
    /**
     * Editor factory
     *
     * @param locale the locale to use
     */
    @Override
    public final Editor createEditor(Locale locale)
    {
        // Each call builds a fresh editor bound to this setting, carrying the slider flag.
        return new NumberEditor(this, locale, sliderEnabled);
    }
}
