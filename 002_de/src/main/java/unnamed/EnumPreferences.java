package unnamed;

import java.util.Locale;
import java.util.prefs.Preferences;

/**
 * A choice among fixed values that has a localized name and description and can be stored in,
 * and recognized from, a preferences node under a key.
 */
public interface EnumPreferences
{
  String getName(Locale locale);

  String getDescription(Locale locale);

  void store(Preferences preferences, String key);

  boolean matches(Preferences preferences, String key);

  Object getValue();
}
