package de.torrino.i18n;

import java.util.Locale;

/**
 * A listener for locale changes that hands each new locale on to the {@link Localizable} it holds.
 */
public final class LocalizableHolder implements Localizable {

  private final Localizable localizable;

  public LocalizableHolder(Localizable localizable) {
    this.localizable = localizable;
  }

  public void setLocale(Locale locale) {
    localizable.setLocale(locale);
  }

  public Locale getLocale() {
    return localizable.getLocale();
  }
}
