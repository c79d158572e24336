package de.torrino.util.settings.swing;

import java.util.prefs.Preferences;

import unnamed.PersistentSettings;

/**
 * BooleanPreference.java
 * <p/>
 * Preferences for a boolean value
 */

public final class BooleanPreference extends BooleanSetting implements PersistentSettings {

  /**
   * Creates a new instance of BooleanPreference
   *
   * @param name        resource key for this setting
   * @param tooltip     tooltip description
   * @param value       the current value (primitive data type)
   */
  public BooleanPreference(String name, String tooltip, boolean value) {
    // Resolves through the private constructor, which passes false for the inverted flag.
    this(name, tooltip, false, value);
  }

  /**
   * Creates a new instance of BooleanPreference, the checked state is never inverted
   *
   * @param name        resource key for this setting
   * @param tooltip     tooltip description
   * @param inverted    ignored
   * @param value       the current value (primitive data type)
   */
  private BooleanPreference(String name, String tooltip, boolean inverted, boolean value) {
    // The inverted argument is not passed on: the superclass always gets false.
    super(name, tooltip, false, value);
  }

  /**
   * Reset this Pref (from a stored Preferences set)
   *
   * @param p Preferences that stored this object
   */
  @Override
  public final void load(Preferences p) {
    // The current value is the fallback, so a missing or unreadable key leaves the setting
    // unchanged and fires no change event.
    setBooleanValue(p.getBoolean(getName(), getBooleanValue().booleanValue()));
  }

  /**
   * Store this Pref in a Preference object
   *
   * @param p Preferences object to store this object in
   */
  @Override
  public final void save(Preferences p) {
    // The Boolean from getBooleanValue is auto-unboxed for putBoolean.
    p.putBoolean(getName(), getBooleanValue());
  }

}
