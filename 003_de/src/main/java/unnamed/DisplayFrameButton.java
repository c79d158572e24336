package unnamed;

import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;

import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.JButton;

/**
 * A button whose text and tooltip come from the resources of a key, read again for each new
 * locale. The text is <code>key-NAME[ACTION]</code>, <code>key-NAME</code> or <code>key</code>,
 * whichever the bundles hold; the tooltip, if any, <code>key-TTT[ACTION]</code> or
 * <code>key-TTT</code>.
 */
public class DisplayFrameButton extends JButton implements Localizable {

  private final String key;

  public DisplayFrameButton(String key) {
    this.key = key;
    setLocale(I18n.getDefaultLocale());
    I18n.addLocalizationChangeListener(this);
  }

  @Override
  public void setLocale(Locale locale) {
    super.setLocale(locale);
    if (key == null) {
      // called by the JButton constructor, before the key is set
      return;
    }
    String text = lookup(locale, key + "-NAME[ACTION]", key + "-NAME");
    setText(text != null ? text : I18n.getString(key, locale));
    setToolTipText(lookup(locale, key + "-TTT[ACTION]", key + "-TTT"));
  }

  private static String lookup(Locale locale, String... keys) {
    for (String k : keys) {
      try {
        return I18n.getString(k, locale);
      } catch (MissingResourceException e) {
        // try the next form
      }
    }
    return null;
  }
}
