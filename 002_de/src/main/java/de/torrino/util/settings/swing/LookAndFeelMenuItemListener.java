package de.torrino.util.settings.swing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener that selects the item's look and feel in the setting.
 */
final class LookAndFeelMenuItemListener implements ItemListener
{
    private LookAndFeelMenuItem menuItem;

    LookAndFeelMenuItemListener(LookAndFeelMenuItem menuItem, LookAndFeelPreference setting)
    {
        this.menuItem = menuItem;
    }

    /**
     * {@inheritDoc}<br>
     * Sets this menu item to the setting if the menu item becomes
     * selected.
     *
     * @param evt the state change itemEvent
     */
    @Override
    public final void itemStateChanged(ItemEvent evt)
    {
        // Only becoming selected acts. Selection goes through the class name, so the setting's
        // lookup and setLookAndFeel both run.
        if (menuItem.isSelected())
            menuItem.setting.selectByClassName(menuItem.lookAndFeelInfo.getClassName());
    }
}
