package de.torrino.gimmicks.swing;

import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;

import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import unnamed.ButtonLocalizer;
import unnamed.Config;

/**
 * An action whose texts and icon come from the resources of a key: <code>key-NAME[ACTION]</code>
 * (else the bare key, else the key itself), <code>key-TTT[ACTION]</code>, <code>key-MNEMO[ACTION]</code>,
 * <code>key-ACCEL[ACTION]</code> and <code>key-ICON[ACTION]</code>, or in the older bundles' form
 * without "[ACTION]" (<code>key-NAME</code>, ...). They are read again for each new locale.
 */
public abstract class ResourcedAction extends AbstractAction implements Localizable {

  private final String key;

  private Locale locale;

  public ResourcedAction(String key) {
    this(key, I18n.getDefaultLocale());
  }

  public ResourcedAction(String key, Locale locale) {
    this.key = key;
    setLocale(locale);
    I18n.addLocalizationChangeListener(this);
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
    String name = optional("-NAME", locale);
    putValue(NAME, name != null ? name : ButtonLocalizer.getText(key, locale));
    // The resource key of the name: actions whose name is a pattern (FindAgainAction) format it with I18n.format.
    putValue("i18n.Name", key + "-NAME[ACTION]");
    putValue(SHORT_DESCRIPTION, optional("-TTT", locale));
    String mnemo = optional("-MNEMO", locale);
    putValue(MNEMONIC_KEY, mnemo == null || mnemo.isEmpty() ? null : Integer.valueOf(Character.toUpperCase(mnemo.charAt(0))));
    String accel = optional("-ACCEL", locale);
    putValue(ACCELERATOR_KEY, accel == null ? null : KeyStroke.getKeyStroke(accel));
    String icon = optional("-ICON", locale);
    URL iconUrl = icon == null ? null : Config.getResource(icon);
    putValue(SMALL_ICON, iconUrl == null ? null : new ImageIcon(iconUrl));
  }

  public Locale getLocale() {
    return locale;
  }

  private String optional(String suffix, Locale locale) {
    try {
      return I18n.getString(key + suffix + "[ACTION]", locale);
    } catch (MissingResourceException e) {
      try {
        return I18n.getString(key + suffix, locale);
      } catch (MissingResourceException e2) {
        return null;
      }
    }
  }

  /** @return whether this action shows a popup; none by default */
  public boolean hasPopup() {
    return false;
  }
}
