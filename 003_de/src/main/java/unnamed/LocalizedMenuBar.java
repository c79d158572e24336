package unnamed;

import java.util.Locale;

import javax.swing.JMenuBar;

/**
 * A menu bar for the menus of a locale.
 */
public class LocalizedMenuBar extends JMenuBar {

  public LocalizedMenuBar(Locale locale) {
    setLocale(locale);
  }
}
