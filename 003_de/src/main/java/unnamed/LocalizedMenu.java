package unnamed;

import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;

import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.JMenu;

/**
 * A menu whose text and mnemonic come from the resources <code>key-NAME[ACTION]</code> and
 * <code>key-MNEMO[ACTION]</code>, read again for each new locale.
 */
public class LocalizedMenu extends JMenu implements Localizable {

  private final String key;

  public LocalizedMenu(String key) {
    this.key = key;
    setLocale(I18n.getDefaultLocale());
    I18n.addLocalizationChangeListener(this);
  }

  @Override
  public void setLocale(Locale locale) {
    super.setLocale(locale);
    if (key == null) {
      // called by the JMenu constructor, before the key is set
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
