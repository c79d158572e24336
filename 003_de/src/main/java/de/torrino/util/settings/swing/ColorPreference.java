package de.torrino.util.settings.swing;

import java.awt.Color;
import java.util.prefs.Preferences;

import unnamed.PersistentSettings;

/**
 * ColorPreference.java
 * <p/>
 * Preference of a color
 */

public final class ColorPreference extends ColorSetting implements PersistentSettings {

  /**
   * Creates a new instance of ColorPreference
   *
   * @param name  resource key for this setting
   * @param tooltip  tooltip description
   * @param color current color value
   */
  public ColorPreference(String name, String tooltip, Color color) {
    this(name, tooltip, color, false);
  }


  /**
   * Creates a new instance of ColorPreference
   *
   * @param name        resource key for this setting
   * @param tooltip     tooltip description
   * @param color       current color value
   * @param useAlpha    use alpha channel
   */
  public ColorPreference(String name, String tooltip, Color color, boolean useAlpha) {
    super(name, tooltip, useAlpha, color);
  }

  /**
   * Reset this Pref (from a stored Preferences set)
   *
   * @param p Preferences that stored this object
   */
  @Override
  public final void load(Preferences p) {
    // The stored ARGB int is read with its alpha, so a translucent color keeps its alpha. With no
    // key and a null color the fallback gives opaque black, so the color becomes non-null.
    setColor(new Color(p.getInt(getName(), color != null ? color.getRGB() : 0xFF000000), true));
  }

  /**
   * Store this Pref in a Preference object
   *
   * @param p Preferences object to store this object in
   */
  @Override
  public final void save(Preferences p) {
    // A null color removes the key instead of storing a value, so the next load falls back to the
    // current color.
    if (color == null) {
      p.remove(getName());
    } else {
      p.putInt(getName(), color.getRGB());
    }
  }
}
