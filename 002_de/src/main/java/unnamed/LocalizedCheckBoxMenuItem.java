/*
 * Swing check box menu item labelled through ButtonLocalizer from a resource key and its locale.
 * It registers with I18n for localization changes only while added to a hierarchy, and it
 * relocalizes with the new locale when setLocale switches to a different one.
 */
package unnamed;

import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;

import java.awt.IllegalComponentStateException;
import java.util.Locale;

import javax.swing.JCheckBoxMenuItem;

public class LocalizedCheckBoxMenuItem extends JCheckBoxMenuItem implements Localizable {
  private String resourceKey;

  public LocalizedCheckBoxMenuItem(final String resourceKey, boolean checked) {
    super("", checked);
    super.setLocale(I18n.getDefaultLocale());
    this.resourceKey = resourceKey;
    // Passes the key and the default locale set just above; setLocale later passes the new locale
    // instead.
    ButtonLocalizer.localize(this, this.resourceKey, getLocale());
  }

  @Override
  public void addNotify() {
    super.addNotify();
    I18n.addLocalizationChangeListener(this);
  }

  @Override
  public void removeNotify() {
    I18n.removeLocalizationChangeListener(this);
    super.removeNotify();
  }

  @Override
  public void setLocale(Locale newLocale) {
    Locale oldLocale = getLocale();
    super.setLocale(newLocale);
    if (oldLocale == null || oldLocale.equals(newLocale))
      return;

    if (resourceKey != null)
      ButtonLocalizer.localize(this, resourceKey, newLocale);
  }

  @Override
  public Locale getLocale() {
    try {
      return super.getLocale();
    }
    catch (IllegalComponentStateException e) {
      return null;
    }
  }
}
