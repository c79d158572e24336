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
      try {
        // the 001_de bundles key label texts "key-NAME" (titleInfo-NAME of ProgressPanel2's heading)
        setText(I18n.getString(key + "-NAME", locale));
      } catch (MissingResourceException e2) {
        setText(I18n.getString(key, locale));
      }
    }
  }
}
