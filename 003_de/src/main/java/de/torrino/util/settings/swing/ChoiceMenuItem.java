package de.torrino.util.settings.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.JRadioButtonMenuItem;

import de.torrino.i18n.Localizable;
import de.torrino.i18n.I18n;
import unnamed.PreferenceValue;

/**
 * a menu item that represents a preferences choice
 */
final class ChoiceMenuItem extends JRadioButtonMenuItem implements Localizable, PropertyChangeListener {

  final PreferenceValue choice;
  final ChoiceSetting owner;

  /**
   * A menu item with preferences info.
   * <p/>
   *
   * @param setting the setting
   * @param choice  the choice for this item
   * @param locale  the locale to use
   */
  public ChoiceMenuItem(ChoiceSetting setting, PreferenceValue choice, Locale locale) {
    // The initial check state uses identity, not equals, against the current selection.
    super(choice.getName(locale), choice == setting.getSelected());
    this.owner = setting;
    setToolTipText(choice.getDescription(locale));
    setting.addWeakListener(this);
    this.choice = choice;
    addItemListener(new ChoiceMenuItemListener(this, setting));
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    // Identity comparison: a choice that is equal to the new value but a different object is
    // deselected.
    setSelected(choice == evt.getNewValue());
  }

  @Override
  public final void addNotify() {
    // Registered for localization changes only while attached; removeNotify undoes this.
    I18n.addLocalizationChangeListener(this);
    super.addNotify();
    owner.addListener(this);
    // Only ever sets true here. The ButtonGroup clears the other items.
    if (choice == owner.getSelected()) setSelected(true);
  }

  /**
   * Notify this object that it has been removed from its parent.
   * Unregisters this item from localization changes and from its setting.
   */
  @Override
  public final void removeNotify() {
    I18n.removeLocalizationChangeListener(this);
    super.removeNotify();
    owner.removeListener(this);
  }

  /**
   * Sets the new locale and updates text and tooltip.
   *
   * @param locale the new locale
   */
  @Override
  public final void setLocale(Locale locale) {
    // Refreshes both text and tooltip, since both depend on the locale.
    super.setLocale(locale);
    setText(choice.getName(locale));
    setToolTipText(choice.getDescription(locale));
  }
}
