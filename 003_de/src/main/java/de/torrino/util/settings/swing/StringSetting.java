package de.torrino.util.settings.swing;

import java.util.prefs.Preferences;

import unnamed.PersistentSettings;

/**
 * Setting holding a string value.
 */
public final class StringSetting extends ValueSetting implements PersistentSettings
{

  /**
   * Creates a new instance of StringSetting
   *
   * @param resourceKey the key to lookup the resource
   * @param iconKey     the key to lookup the icon
   */
  public StringSetting(String resourceKey, String iconKey)
  {
    super(resourceKey, iconKey);
  }

  /**
   * Creates a new instance of StringSetting
   *
   * @param resourceKey the key to lookup the resource
   * @param iconKey     the key to lookup the icon
   * @param def         the default value to use
   */
  public StringSetting(String resourceKey, String iconKey, String def)
  {
    super(resourceKey, iconKey);
    value = def;
  }

  public final void load(Preferences prefs)
  {
    // Falls back to the current value when the key is absent, so a default set in the constructor
    // survives a load.
    setValue(prefs.get(getName(), value));
  }

  public final void save(Preferences prefs)
  {
    // A null value removes the key, so a later load keeps whatever value is current then.
    if (value == null)
    {
      prefs.remove(getName());
    }
    else
    {
      prefs.put(getName(), value);
    }
  }
}
