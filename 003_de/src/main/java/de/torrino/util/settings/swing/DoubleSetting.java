package de.torrino.util.settings.swing;

import unnamed.ObjectSetting;

/**
 * DoubleSetting.java
 * <p/>
 * Setting for a double value
 */

public class DoubleSetting extends NumberSetting implements ObjectSetting {

  private final double minimum;
  private final double maximum;
  private final double increment;
  private double value;


  /**
   * Creates a new instance of DoubleSetting
   *
   * @param name      resource key for this setting
   * @param tooltip   tooltip description
   * @param r_v       the current value (primitive data type)
   * @param r_min     minimum value
   * @param r_max     maximum value
   * @param r_inc     increment
   * @param specifiedValue specifiedValue flag
   */
  public DoubleSetting(String name, String tooltip, double r_v, double r_min, double r_max, double r_inc, boolean specifiedValue) {
    super(name, tooltip, specifiedValue);
    minimum = r_min;
    maximum = r_max;
    increment = r_inc;
    // Not clamped here; only setDoubleValue enforces the range.
    value = r_v;
  }

  public final Double getDoubleValue() {
    return value;
  }

  /**
   * Clamps into [minimum, maximum]: with 0..10, -2 becomes 0 and 12 becomes 10. NaN fails both
   * comparisons and is kept, and because NaN != NaN every NaN set fires an event.
   */
  public final void setDoubleValue(double v) {
    final double old = value;
    if (v > maximum) value = maximum;
    else if (v < minimum) value = minimum;
    else value = v;
    if (old != value) {
      fireChange(getName(), Double.valueOf(old), Double.valueOf(value));
    }
  }

  @Override
  public final Number getMinimum() {
    return new Double(minimum);
  }

  @Override
  public final Number getMaximum() {
    return new Double(maximum);
  }

  @Override
  public final Number getStepSize() {
    return new Double(increment);
  }

  /**
   * Returns the double value
   *
   * @return the allowed value
   */
  @Override
  public final Number getNumberValue() {
    // Returns the boxed value from getDoubleValue.
    return getDoubleValue();
  }

  /**
   * Sets the double value
   *
   * @param nv new value
   */
  @Override
  public final void applyValue(Number nv) {
    // doubleValue widens ints and longs, so 3 sets 3.0.
    setDoubleValue(nv.doubleValue());
  }

  /**
   * Sets the underlying value of this gadget
   *
   * @param value type is exactly the type returned by #getValue()
   */
  @Override
  public final void setValue(Object value) {
    // Expects a Double: an Integer throws ClassCastException, and null throws
    // NullPointerException.
    setDoubleValue(((Double)value).doubleValue());
  }

  /**
   * Returns the underlying value of this gadget
   *
   * @return the underlying value
   */
  @Override
  public final Object getValue() {
    return getDoubleValue();
  }
}
