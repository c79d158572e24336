/*
 * Forwards each check or uncheck of the menu item to the item's setting. setValue ignores repeats,
 * so the echo from the setting's event does not loop.
 */
package de.torrino.util.settings.swing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class MenuItemListener implements ItemListener {
    private BooleanSettingMenuItem menuItem;

    MenuItemListener(BooleanSettingMenuItem menuItem, BooleanSetting setting) {
        this.menuItem = menuItem;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        menuItem.setting.setValue(menuItem.isSelected());
    }
}
