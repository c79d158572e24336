package de.torrino.util.settings.swing;

import java.util.prefs.Preferences;

import unnamed.ResourceKeySetting;

/**
 * Base implementation of Setting
 */
abstract class BaseSetting extends ResourceKeySetting implements Setting
{
  /**
   * Creates an instance of Setting
   *
   * @param resourceKey the resourcekey of this setting
   * @param iconKey     the key for the icon
   */
  protected BaseSetting(String resourceKey, String iconKey)
  {
    // Both keys go to ResourceKeySetting unchanged; this class only adds the Setting interface.
    super(resourceKey, iconKey);
  }

  /**
   * A plain setting keeps its value for the session only; the preference subclasses override this
   * and {@link #save(Preferences)} to store it.
   */
  public void load(Preferences prefs)
  {
  }

  public void save(Preferences prefs)
  {
  }
}
