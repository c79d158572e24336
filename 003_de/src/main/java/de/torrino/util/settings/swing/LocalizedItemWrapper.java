package de.torrino.util.settings.swing;

import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.Icon;

import unnamed.PreferenceValue;

/**
 * Wrapper to change the description of a preference value based on a locale.
 */
final class LocalizedItemWrapper implements PreferenceValue
{
  private final PreferenceValue item;
  private final Locale locale;

  /**
   * Creates a new wrapped LocalizedItemWrapper
   * @param item the item to wrap
   * @param locale the way to localize the item
   */
  public LocalizedItemWrapper(PreferenceValue item, Locale locale)
  {
    this.item = item;
    this.locale = locale;
  }

  /**
   * Uses the passed locale; the stored one applies only to toString.
   */
  public final String getName(Locale locale)
  {
    return item.getName(locale);
  }

  public final String getDescription(Locale lcl)
  {
    return item.getDescription(lcl);
  }

  public final Icon getIcon(Locale lcl)
  {
    return item.getIcon(lcl);
  }

  public final void store(Preferences prefs, String key)
  {
    item.store(prefs, key);
  }

  public final boolean isStored(Preferences prefs, String key)
  {
    return item.isStored(prefs, key);
  }

  /**
   * Every PreferenceValue call goes straight to the wrapped item.
   */
  public final Object getValue()
  {
    return item.getValue();
  }

  /**
   * Returns the underlying item
   *
   * @return the item wrapped
   */
  public final PreferenceValue getItem()
  {
    return item;
  }

  public final String toString()
  {
    // Name in the locale fixed at construction, which the default Swing renderers display.
    return item.getName(locale);
  }
}
