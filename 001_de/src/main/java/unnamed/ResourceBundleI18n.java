/*
 * Provides localized resources by building, for each locale, one ResourceBundleCollection from all
 * registered base names and caching it. It also keeps a list of Localizable listeners that are
 * told the default locale on registration and again whenever it changes.
 */
package unnamed;

import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;
import de.torrino.i18n.ResourceBundleCollection;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A default implementation for the abstract class I18n. This code
 * uses resource bundles for its task. If this is not what you want
 * you may create another subclass of I18n instead.
 * <p>Bundles are cached per locale and combined from all registered application resource bases.
 */
public final class ResourceBundleI18n extends I18n {

  /**
   * Maps a locale to its combined bundle. It is cleared whenever a base is added, because each
   * cached collection holds only the bases that existed when it was built.
   */
  private Hashtable bundleCache = new Hashtable(89);
  private Vector resourceBases = new Vector(1);
  private Locale defaultLocale = Locale.getDefault();
  private Vector listeners = new Vector(89);

  public ResourceBundleI18n() {
    super();
  }

  @Override
  final protected void _addAppResourceBase(String baseName) {
    resourceBases.addElement(baseName);
    bundleCache.clear();
  }

  @Override
  final protected void _setDefaultLocale(Locale locale) {
    // Null falls back to the platform default. All listeners are notified even when the locale
    // does not change.
    if (locale == null) locale = Locale.getDefault();
    defaultLocale = locale;
    _fireLocaleChanged(defaultLocale);
  }

  @Override
  final protected Locale _getDefaultLocale() {
    return defaultLocale;
  }

  @Override
  final protected ResourceBundle _getBundle(Locale locale) {
    // A null locale means the current default locale, and the cache is keyed by that resolved
    // locale.
    if (locale == null) locale = defaultLocale;
    ResourceBundle bundle = (ResourceBundle) bundleCache.get(locale);
    if (bundle == null) {
      if (resourceBases.size() == 0) {
        // Thrown when no base name has been registered, before anything is cached.
        throw new MissingResourceException("No application specific resource base defined", "<unknown>", "");
      }
      bundle = new ResourceBundleCollection();
      Enumeration resourceBasesEnumeration = resourceBases.elements();
      while (resourceBasesEnumeration.hasMoreElements()) {
        ((ResourceBundleCollection) bundle).addResourceBundle(ResourceBundle.getBundle((String) resourceBasesEnumeration.nextElement(), locale));
      }
      bundleCache.put(locale, bundle);
    }
    return bundle;
  }

  @Override
  final protected void _addLocalizationChangeListener(Localizable listener) {
    // A listener that is already registered is ignored. A new one is given the current default
    // locale at once.
    if (!listeners.contains(listener)) {
      listeners.addElement(listener);
      listener.setLocale(_getDefaultLocale());
    }
  }

  @Override
  final protected void _removeLocalizationChangeListener(Localizable listener) {
    listeners.removeElement(listener);
  }

  @Override
  final protected void _fireLocaleChanged(Locale newLocale) {
    Enumeration localizationListenerEnumeration = listeners.elements();
    while (localizationListenerEnumeration.hasMoreElements()) {
      ((Localizable) localizationListenerEnumeration.nextElement()).setLocale(newLocale);
    }
  }

}
