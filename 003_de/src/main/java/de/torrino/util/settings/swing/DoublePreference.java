package de.torrino.util.settings.swing;

import java.util.prefs.Preferences;

import unnamed.PersistentSettings;

/**
 * DoublePreference.java
 * <p/>
 * Preferences for a double value
 */


public final class DoublePreference extends DoubleSetting implements PersistentSettings {

  /**
   * Creates a new instance of DoublePreference
   *
   * @param name    resource key for this setting
   * @param tooltip tooltip description
   * @param r_v     the current value (primitive data type)
   * @param r_min   minimum value
   * @param r_max   maximum value
   * @param r_inc   increment
   */
  public DoublePreference(String name, String tooltip, double r_v, double r_min, double r_max, double r_inc) {
    // r_v itself is not clamped at construction.
    this(name, tooltip, r_v, r_min, r_max, r_inc, false);
  }

  /**
   * Creates a new instance of DoublePreference
   *
   * @param name      resource key for this setting
   * @param tooltip     tooltip description
   * @param r_v       the current value (primitive data type)
   * @param r_min     minimum value
   * @param r_max     maximum value
   * @param r_inc     increment
   * @param specifiedValue specifiedValue flag
   */
  public DoublePreference(String name, String tooltip, double r_v, double r_min, double r_max, double r_inc, boolean specifiedValue) {
    // specifiedValue is passed on unchanged to the numeric base class.
    super(name, tooltip, r_v, r_min, r_max, r_inc, specifiedValue);
  }

  /**
   * Reset this Pref (from a stored Preferences set)
   *
   * @param p Preferences that stored this object
   */
  @Override
  public final void load(Preferences p) {
    // The current value is the fallback for a missing or unparsable key. A stored value is clamped
    // by setDoubleValue.
    setDoubleValue(p.getDouble(getName(), getDoubleValue().doubleValue()));
  }

  /**
   * Store this Pref in a Preference object
   *
   * @param p Preferences object to store this object in
   */
  @Override
  public final void save(Preferences p) {
    // The Double from getDoubleValue is auto-unboxed for putDouble.
    p.putDouble(getName(), getDoubleValue());
  }

}
