package de.torrino.i18n;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeSet;

import unnamed.ResourceBundleI18n;

/**
 * Access to the localized resources of the application. The static methods hand on to one
 * implementation, by default a {@link ResourceBundleI18n}, which subclasses provide through the
 * protected methods.
 */
public abstract class I18n {

  private static I18n implementation;

  protected I18n() {
  }

  private static synchronized I18n get() {
    if (implementation == null) {
      implementation = new ResourceBundleI18n();
    }
    return implementation;
  }

  protected abstract void _addAppResourceBase(String baseName);

  protected abstract void _setDefaultLocale(Locale locale);

  protected abstract Locale _getDefaultLocale();

  protected abstract ResourceBundle _getBundle(Locale locale);

  protected abstract void _addLocalizationChangeListener(Localizable listener);

  protected abstract void _removeLocalizationChangeListener(Localizable listener);

  protected abstract void _fireLocaleChanged(Locale newLocale);

  /** Adds the base name of a resource bundle whose resources are looked up too. */
  public static void addAppResourceBase(String baseName) {
    get()._addAppResourceBase(baseName);
  }

  public static void setDefaultLocale(Locale locale) {
    get()._setDefaultLocale(locale);
  }

  public static Locale getDefaultLocale() {
    return get()._getDefaultLocale();
  }

  public static void addLocalizationChangeListener(Localizable listener) {
    get()._addLocalizationChangeListener(listener);
  }

  public static void removeLocalizationChangeListener(Localizable listener) {
    get()._removeLocalizationChangeListener(listener);
  }

  /**
   * @throws java.util.MissingResourceException if no resource has this key
   */
  public static String getString(String key) {
    return getString(key, null);
  }

  /**
   * @param locale the locale, or <code>null</code> for the default locale
   * @throws java.util.MissingResourceException if no resource has this key
   */
  public static String getString(String key, Locale locale) {
    return get()._getBundle(locale).getString(key);
  }

  /**
   * Formats the resource <code>key</code>: "%0" to "%9" in it stand for the arguments, "%%" for
   * "%", as in the resource bundles and the Debug messages.
   */
  public static String format(String key, Object[] args, Locale locale) {
    String pattern = getString(key, locale);
    StringBuilder sb = new StringBuilder(pattern.length());
    for (int i = 0; i < pattern.length(); i++) {
      char ch = pattern.charAt(i);
      if (ch == '%' && i + 1 < pattern.length()) {
        char next = pattern.charAt(++i);
        if ('0' <= next && next <= '9' && next - '0' < args.length) {
          sb.append(args[next - '0']);
          continue;
        }
        if (next != '%') {
          sb.append(ch);
        }
        ch = next;
      }
      sb.append(ch);
    }
    return sb.toString();
  }

  public static String format(String key, Object arg, Locale locale) {
    return format(key, new Object[] { arg }, locale);
  }

  public static String format(String key, Object... args) {
    return format(key, args, null);
  }

  public static String format(Locale locale, String key, Object... args) {
    return format(key, args, locale);
  }

  /** Prints every resource of the given locale, sorted by key, as <code>key=value</code> lines. */
  public static void dump(PrintStream out, Locale locale) {
    ResourceBundle bundle = get()._getBundle(locale);
    TreeSet<String> keys = new TreeSet<String>();
    for (Enumeration<String> e = bundle.getKeys(); e.hasMoreElements();) {
      keys.add(e.nextElement());
    }
    for (String key : keys) {
      out.println(key + "=" + bundle.getObject(key));
    }
  }
}
