package de.torrino.util.settings.swing;

import unnamed.ObjectSetting;

/**
 * IntSetting.java
 * <p/>
 * Preferences for a int value
 */

public class IntSetting extends NumberSetting implements ObjectSetting {

  private final int minimum;
  private final int maximum;
  private final int increment;
  private int value;

  /**
   * Creates a new instance of IntSetting
   *
   * @param name      resource key for this setting
   * @param tooltip   tooltip description
   * @param i_v       the current value (primitive data type)
   * @param i_min     minimum value
   * @param i_max     maximum value
   * @param i_inc     increment
   */
  public IntSetting(final String name, final String tooltip, int i_v, int i_min, int i_max, int i_inc, boolean resourceKey) {
    super(name, tooltip, resourceKey);
    minimum = i_min;
    maximum = i_max;
    increment = i_inc;
    // The initial value is not clamped; only setIntValue enforces [minimum, maximum].
    value = i_v;
  }

  public final Integer getIntegerValue() {
    return value;
  }

  /**
   * Clamps into [minimum, maximum]: with 1..65535, 0 becomes 1 and 70000 becomes 65535. An
   * out-of-range value that clamps to the current value fires nothing.
   */
  public final void setIntValue(int v) {
    final int old = value;
    if (v > maximum) value = maximum;
    else if (v < minimum) value = minimum;
    else value = v;
    if (old != value) {
      fireChange(getName(), old, value);
    }
  }

  @Override
  public final Number getMinimum() {
    return new Integer(minimum);
  }

  @Override
  public final Number getMaximum() {
    return new Integer(maximum);
  }

  @Override
  public final Number getStepSize() {
    return new Integer(increment);
  }

  /**
   * Returns the int value
   *
   * @return the allowed value
   */
  @Override
  public final Number getNumberValue() {
    return new Integer(value);
  }

  /**
   * Sets the int value
   *
   * @param nv the new value
   */
  @Override
  public final void applyValue(Number nv) {
    // intValue truncates, so 2.9 sets 2.
    setIntValue(nv.intValue());
  }

  /**
   * Sets the underlying value of this gadget
   *
   * @param value type is exactly the type returned by #getValue()
   */
  @Override
  public final void setValue(Object value) {
    // Expects an Integer: another type throws ClassCastException, and null throws
    // NullPointerException.
    setIntValue(((Integer)value).intValue());
  }

  /**
   * Returns the underlying value of this gadget
   *
   * @return the underlying value
   */
  @Override
  public final Object getValue() {
    return getIntegerValue();
  }
}
