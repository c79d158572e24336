package de.torrino.util.settings.swing;

import java.util.prefs.Preferences;

import unnamed.PersistentSettings;

/**
 * LongPreference.java
 * <p/>
 * Preferences for a long value
 */

public final class LongPreference extends NumberSetting implements PersistentSettings {

  private final long minimum;
  private final long maximum;
  private final long increment;
  private long value;

  /**
   * Creates a new instance of LongPreference
   *
   * @param name    resource key for this setting
   * @param tooltip tooltip description
   * @param l_v     the current value (primitive data type)
   * @param l_min   minimum value
   * @param l_max   maximum value
   * @param l_inc   increment
   */
  public LongPreference(String name, String tooltip, long l_v, long l_min, long l_max, long l_inc) {
    this(name, tooltip, l_v, l_min, l_max, l_inc, false);
  }

  /**
   * Creates a new instance of LongPreference
   *
   * @param name       resource key for this setting
   * @param tooltip    tooltip description
   * @param l_v        the current value (primitive data type)
   * @param l_min      minimum value
   * @param l_max      maximum value
   * @param l_inc      increment
   * @param massEffect ignored
   */
  private LongPreference(String name, String tooltip, long l_v, long l_min, long l_max, long l_inc, boolean massEffect) {
    super(name, tooltip, false);
    minimum = l_min;
    maximum = l_max;
    increment = l_inc;
    // Not clamped here; only setLongValue enforces the range.
    value = l_v;
  }

  /**
   * Reset this Pref (from a stored Preferences set)
   *
   * @param p Preferences that stored this object
   */
  @Override
  public final void load(Preferences p) {
    // A missing key keeps the current value. A stored value is clamped, so 200000 loads as 120000
    // and -5 loads as 0.
    setLongValue(p.getLong(getName(), value));
  }

  /**
   * Store this Pref in a Preference object
   *
   * @param p Preferences object to store this object in
   */
  @Override
  public final void save(Preferences p) {
    p.putLong(getName(), value);
  }

  public final long getLongValue() {
    return value;
  }

  /**
   * Private, so only load and setNumber change the value. Clamps like IntSetting and fires only
   * when the clamped result differs from the old value.
   */
  private void setLongValue(long v) {
    final long old = value;
    if (v > maximum) value = maximum;
    else if (v < minimum) value = minimum;
    else value = v;
    if (old != value) {
      fireChange(getName(), new Long(old), new Long(value));
    }
  }

  @Override
  public final Number getMinimum() {
    return new Long(minimum);
  }

  @Override
  public final Number getMaximum() {
    return new Long(maximum);
  }

  @Override
  public final Number getStepSize() {
    return new Long(increment);
  }

  /**
   * Returns the long value
   *
   * @return the allowed value
   */
  @Override
  public final Number getNumberValue() {
    return new Long(value);
  }

  /**
   * Sets the long value
   *
   * @param nv the new value
   */
  @Override
  public final void applyValue(Number nv) {
    // longValue truncates fractions, so 250.7 sets 250 before clamping.
    setLongValue(nv.longValue());
  }
}
