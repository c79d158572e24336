package unnamed;

import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;

import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.JMenuItem;

/**
 * A menu item whose text and mnemonic come from the resources <code>key-NAME[ACTION]</code> and
 * <code>key-MNEMO[ACTION]</code>, read again for each new locale.
 */
public class LocalizedMenuItem extends JMenuItem implements Localizable {

  private final String key;

  public LocalizedMenuItem(String key, Locale locale) {
    this.key = key;
    setLocale(locale != null ? locale : I18n.getDefaultLocale());
    I18n.addLocalizationChangeListener(this);
  }

  @Override
  public void setLocale(Locale locale) {
    super.setLocale(locale);
    if (key == null) {
      // called by the JMenuItem constructor, before the key is set
      return;
    }
    setText(I18n.getString(key + "-NAME[ACTION]", locale));
    try {
      String mnemo = I18n.getString(key + "-MNEMO[ACTION]", locale);
      if (!mnemo.isEmpty()) {
        setMnemonic(mnemo.charAt(0));
      }
    } catch (MissingResourceException e) {
      // no mnemonic
    }
  }
}
