package de.torrino.util.settings.swing;

import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JLabel;

import de.torrino.i18n.I18n;
import unnamed.ResourceLookup;

/**
 * LocalizedItem.java
 * <p/>
 * Abstract helper class for settings items
 */
abstract class LocalizedItem implements Editor {

  /**
   * Name (lokalisiert)
   */
  private final String name;

  /**
   * Beschreibung/TTT (lokalisiert)
   */
  private final String tooltip;

  static {
    // Runs once, when the class is loaded, so the bundle is registered before the first lookup.
    I18n.addAppResourceBase("de.torrino.util.settings.swing.SettingsResourceBundle");
  }

  /**
   * Konstruktor
   *
   * @param r_prefix Prefix für resource keys
   * @param l        Locale
   */
  protected LocalizedItem(final String r_prefix, final Locale l) {
    // Keys are built from the prefix, so prefix "ppX" looks up "ppX-NAME[ACTION]" and
    // "ppX-TTT[ACTION]".
    name = ResourceLookup.getLocalizedString(r_prefix + "-NAME[ACTION]", l);
    tooltip = ResourceLookup.getLocalizedString(r_prefix + "-TTT[ACTION]", l);
    // The description is looked up, but the result is not kept.
    ResourceLookup.getLocalizedString(r_prefix + "-DESCR[ACTION]", l);

  }

  /**
   * Konstruktor
   *
   * @param setting setting
   * @param locale  Locale
   */
  protected LocalizedItem(BaseSetting setting, final Locale locale) {
    // The setting's tooltip is used as the resource key prefix.
    this(setting.getResourceKey(), locale);
  }

  /**
   * Returns the name of this value (may be empty)
   *
   * @return localized name
   */
  public String getLabel() {
    return name;
  }

  public JComponent createLabel() {
    // No name means no label.
    if (name == null || name.isEmpty()) return null;
    final String label_format = I18n.getString("valueNamePunctuation");
    // The name must be non-empty, since charAt(length - 1) throws on an empty string. This checks
    // whether its last character is one of the punctuation characters in the resource.
    boolean last_char_is_colon = label_format.indexOf(name.charAt(name.length() - 1)) >= 0;
    // the last character is dropped in either case
    String value_name = name.substring(0, name.length() - 1);
    // The format gets both the full name and the name without its last character, so "Size:" gives
    // "Size:" and "Size".
    final String format_name = last_char_is_colon ? "valueNameFormatPunctuation" : "valueNameFormat";
    return new JLabel(I18n.format(format_name, name, value_name));
  }

  @Override
  public String getBorderTitle() {
    return null; // presently we don't support a long description
  }

  @Override
  public String getToolTip() {
    return tooltip;
  }
}
