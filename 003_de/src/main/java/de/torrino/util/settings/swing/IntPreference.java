package de.torrino.util.settings.swing;

import java.util.prefs.Preferences;

import unnamed.PersistentSettings;

/**
 * IntPreference.java
 * <p/>
 * Preferences for a int value
 */

public final class IntPreference extends IntSetting implements PersistentSettings {

  /**
   * Creates a new instance of IntPreference
   *
   * @param name    resource key for this setting
   * @param tooltip tooltip description
   * @param value   the current value (primitive data type)
   */
  public IntPreference(String name, String tooltip, int value) {
    // Through the constructor chain this ends with the full int range, increment 1 and massEffect
    // false, so setIntValue never clamps.
    this(name, tooltip, value, false);
  }

  /**
   * Creates a new instance of IntPreference
   *
   * @param name      resource key for this setting
   * @param tooltip   tooltip description
   * @param i_v       the current value (primitive data type)
   * @param massEffect ignored
   */
  private IntPreference(String name, String tooltip, int i_v, boolean massEffect) {
    // The minimum of 1 passed here is ignored by the next constructor, and so is massEffect.
    this(name, tooltip, i_v, 1, false);
  }

  /**
   * Creates a new instance of IntPreference without limits
   *
   * @param name      resource key for this setting
   * @param tooltip   tooltip description
   * @param i_v       the current value (primitive data type)
   * @param i_min     ignored
   * @param massEffect flag if changes of this value have mass effects
   */
  private IntPreference(String name, String tooltip, int i_v, int i_min, boolean massEffect) {
    // Uses the whole int range, so any int is accepted as it is.
    this(name, tooltip, i_v, Integer.MIN_VALUE, Integer.MAX_VALUE, 1, massEffect);
  }

  /**
   * Creates a new instance of IntPreference
   *
   * @param name  resource key for this setting
   * @param tooltip tooltip description
   * @param i_v   the current value (primitive data type)
   * @param i_min minimum value
   * @param i_max maximum value
   */
  public IntPreference(String name, String tooltip, int i_v, int i_min, int i_max) {
    this(name, tooltip, i_v, i_min, i_max, false);
  }

  /**
   * Creates a new instance of IntPreference
   *
   * @param name      resource key for this setting
   * @param tooltip     tooltip description
   * @param i_v       the current value (primitive data type)
   * @param i_min     minimum value
   * @param i_max     maximum value
   * @param massEffect ignored
   */
  private IntPreference(String name, String tooltip, int i_v, int i_min, int i_max, boolean massEffect) {
    // Increment is always 1 and massEffect always false here.
    this(name, tooltip, i_v, i_min, i_max, 1, false);
  }

  /**
   * Creates a new instance of IntPreference
   *
   * @param name      resource key for this setting
   * @param tooltip     tooltip description
   * @param i_v       the current value (primitive data type)
   * @param i_min     minimum value
   * @param i_max     maximum value
   * @param i_inc     increment
   */
  public IntPreference(String name, String tooltip, int i_v, int i_min, int i_max, int i_inc) {
    this(name, tooltip, i_v, i_min, i_max, i_inc, false);
  }

  /**
   * Creates a new instance of IntPreference
   *
   * @param name      resourceKey for this setting
   * @param tooltip     tooltip description
   * @param i_v       the current value (primitive data type)
   * @param i_min     minimum value
   * @param i_max     maximum value
   * @param i_inc     increment
   * @param massEffect flag if changes of this value have mass effects
   */
  public IntPreference(String name, String tooltip, int i_v, int i_min, int i_max, int i_inc, boolean massEffect) {
    super(name, tooltip, i_v, i_min, i_max, i_inc, massEffect);
  }

  /**
   * Reset this Pref (from a stored Preferences set)
   *
   * @param p Preferences that stored this object
   */
  @Override
  public final void load(Preferences p) {
    // The current value is the fallback. A stored value is clamped by setIntValue, so a stored
    // 70000 with maximum 65535 loads as 65535.
    setIntValue(p.getInt(getName(), getIntegerValue().intValue()));
  }

  /**
   * Store this Pref in a Preference object
   *
   * @param p Preferences object to store this object in
   */
  @Override
  public final void save(Preferences p) {
    // Stores the current value, which has already been clamped if it was ever set.
    p.putInt(getName(), getIntegerValue().intValue());
  }
}
