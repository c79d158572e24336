/*
 * Swing button whose label is set through ButtonLocalizer from a stored resource key and the
 * button's locale. It listens to I18n for localization changes only between addNotify and
 * removeNotify, and it re-applies the key when its locale really changes.
 */
package unnamed;

import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;

import java.awt.IllegalComponentStateException;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * This is an overridden <code>JButton</code> which supports localized labels.
 */
public final class LocalizedButton extends JButton implements Localizable {
  private String resourceKey;


  public LocalizedButton(String resourceKey) {
    // Calls the superclass directly, so the override's re-localizing step does not run before a
    // resource key is stored.
    super.setLocale(I18n.getDefaultLocale());
    applyText(resourceKey);
  }

  public LocalizedButton(String resourceKey, Icon icon) {
    super.setLocale(I18n.getDefaultLocale());
    applyText(resourceKey);
    setIcon(icon);
  }

  private void applyText(String resKey) {
    this.resourceKey = resKey;
    ButtonLocalizer.localize(this, resKey, getLocale());
  }

  @Override
  public final void addNotify() {
    super.addNotify();
    I18n.addLocalizationChangeListener(this);
  }

  @Override
  public final void removeNotify() {
    I18n.removeLocalizationChangeListener(this);
    super.removeNotify();
  }

  @Override
  public final void setLocale(Locale newLocale) {
    Locale oldLocale = getLocale();
    super.setLocale(newLocale);
    if (oldLocale == null || oldLocale.equals(newLocale))
      return;

    if (resourceKey != null) {
      applyText(resourceKey);
      invalidate();
    }
  }

  @Override
  public final Locale getLocale() {
    // Component.getLocale throws when no locale is set and there is no parent yet; returning null
    // lets setLocale treat that as no change.
    try {
      return super.getLocale();
    }
    catch (IllegalComponentStateException e) {
      return null;
    }
  }
}
