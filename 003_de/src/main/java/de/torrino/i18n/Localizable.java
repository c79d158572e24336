package de.torrino.i18n;

import java.util.Locale;

/**
 * An object whose texts depend on the locale. Registered with
 * {@link I18n#addLocalizationChangeListener(Localizable)} it is told each new default locale.
 */
public interface Localizable {

  void setLocale(Locale locale);

  /**
   * @return the locale of this object, or <code>null</code> if it has none
   */
  Locale getLocale();
}
