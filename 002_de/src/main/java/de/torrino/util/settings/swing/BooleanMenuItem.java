/*
 * Check-box menu item kept in step with a boolean setting both ways: user clicks reach the setting
 * through an item listener, and setting changes come back as property events while the item is
 * shown.
 */
package de.torrino.util.settings.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.LocalizedCheckBoxMenuItem;

final class BooleanMenuItem extends LocalizedCheckBoxMenuItem implements PropertyChangeListener {
    final BooleanSetting setting;

    public BooleanMenuItem(BooleanSetting setting) {
        super(setting.getResourceKey(), setting.getBooleanValue());
        this.setting = setting;
        addItemListener(new MenuItemListener(this, setting));
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        setSelected(((Boolean) e.getNewValue()).booleanValue());
    }

    @Override
    public final void addNotify() {
        super.addNotify();
        setting.addListener(this);
        // Re-reads the value because changes made while the item was detached were not heard.
        setSelected(setting.getBooleanValue());
    }

    @Override
    public final void removeNotify() {
        super.removeNotify();
        // Unregisters on removal, so a hidden menu keeps no listener on the setting.
        setting.removeListener(this);
    }
}
