package de.torrino.util.settings.swing;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import unnamed.LocalizedMenuItem;

/**
 * a menu item that represents a color
 */
final class ColorMenuItem extends LocalizedMenuItem implements PropertyChangeListener {

  final Color color;
  final ColorSetting owner;

  /**
   * A menu item with color info.
   * <p/>
   *
   * @param color the color
   * @param locale the locale to use
   */
  public ColorMenuItem(ColorSetting owner, String name, Color color, Locale locale) {
    super(name, locale);
    this.owner = owner;
    this.color = color;
    // The icon shows this item's own color, not the setting's current color.
    setIcon(ColorChooserControl.createSwatch(color));
    addActionListener(new ColorMenuItemListener(this, owner));
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    updateEnabled((Color)evt.getNewValue());
  }

  private void updateEnabled(Color newValue) {
    // Disabled while its color is the current one, so choosing it cannot re-select the same color.
    // A null current color enables the item.
    setEnabled(!color.equals(newValue));
  }

  @Override
  public final void addNotify() {
    super.addNotify();
    // Registers on attach and resyncs the enabled state, since changes while detached were not
    // received.
    owner.addListener(this);
    updateEnabled(owner.getColor());
  }

  /**
   * Notify this object that it has been removed from its parent.
   * Unregisters this item from its setting.
   */
  @Override
  public final void removeNotify() {
    super.removeNotify();
    // Unregisters so a removed item stops receiving change events.
    owner.removeListener(this);
  }

}
