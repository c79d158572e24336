package unnamed;

import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;

import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.JLabel;

/**
 * A label whose text comes from the resource <code>key-NAME[ACTION]</code>, or else from the
 * resource <code>key</code>, read again for each new locale.
 */
public class LocalizedLabel extends JLabel implements Localizable {

  private final String key;

  public LocalizedLabel(String key) {
    this(key, LEADING);
  }

  public LocalizedLabel(String key, int horizontalAlignment) {
    super("", horizontalAlignment);
    this.key = key;
    setLocale(I18n.getDefaultLocale());
    I18n.addLocalizationChangeListener(this);
  }

  @Override
  public void setLocale(Locale locale) {
    super.setLocale(locale);
    if (key == null) {
      // called by the JLabel constructor, before the key is set
      return;
    }
    try {
      setText(I18n.getString(key + "-NAME[ACTION]", locale));
    } catch (MissingResourceException e) {
      setText(I18n.getString(key, locale));
    }
  }
}
