package de.torrino.i18n;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Exception whose message is a resource key with optional format arguments,
 * formatted through {@link I18n} in the locale asked for.
 */
public class LocalizedException extends RuntimeException {

  private final String key;

  private final Object[] args;

  public LocalizedException(String key) {
    this((Throwable) null, key, (Object[]) null);
  }

  public LocalizedException(String key, Object... args) {
    this((Throwable) null, key, args);
  }

  public LocalizedException(Throwable cause, String key) {
    this(cause, key, (Object[]) null);
  }

  public LocalizedException(Throwable cause, String key, Object... args) {
    super(key, cause);
    this.key = key;
    this.args = args;
  }

  public String getKey() {
    return key;
  }

  public Object[] getArgs() {
    return args;
  }

  /** A key that no bundle holds is shown as it is. */
  public String getMessage(Locale locale) {
    try {
      return I18n.format(key, args == null ? new Object[0] : args, locale);
    } catch (MissingResourceException e) {
      return key;
    }
  }

  @Override
  public String getMessage() {
    return getMessage(null);
  }
}
