package de.torrino.util.settings.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.LocalizedCheckBoxMenuItem;

/**
 * BooleanSettingMenuItem.java
 * <p/>
 * JComponent for controlling a BooleanSetting
 *
 * @see BooleanSetting
 */
final class BooleanSettingMenuItem extends LocalizedCheckBoxMenuItem implements PropertyChangeListener {

  final BooleanSetting setting;

  /**
   * Creates a new instance of BooleanSettingMenuItem
   *
   * @param setting corresponding setting
   */
  public BooleanSettingMenuItem(BooleanSetting setting) {
    super(setting.getResourceKey(), setting.getBooleanValue());
    this.setting = setting;
    addItemListener(new MenuItemListener(this, setting));
  }


  /**
   * Expects the event's new value to be a Boolean; a null value throws on unboxing.
   */
  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    setSelected((Boolean)evt.getNewValue());
  }

  /**
   * Registers this item with its setting and takes over the current value.
   */
  @Override
  public final void addNotify() {
    super.addNotify();
    // Registers on attach and then resyncs, because the setting may have changed while the item
    // was detached and not listening.
    setting.addListener(this);
    setSelected(setting.getBooleanValue());
  }

  /**
   * Notify this object that it has been removed from its parent.
   * Unregisters this item from its setting.
   */
  @Override
  public final void removeNotify() {
    super.removeNotify();
    // Unregistering keeps a removed item from receiving further change events.
    setting.removeListener(this);
  }
}
