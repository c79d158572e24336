package de.torrino.util.settings.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that writes the item's color into the item's setting.
 */
final class ColorMenuItemListener implements ActionListener
{
    private ColorMenuItem menuItem;

    ColorMenuItemListener(ColorMenuItem menuItem, ColorSetting setting)
    {
        this.menuItem = menuItem;
    }

    /**
     * {@inheritDoc}
     * Sets the color setting to the color of this menu item.
     *
     * @param evt event info
     */
    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        // Writes this item's color into the setting. The item's own listener then disables it
        // while it is shown.
        menuItem.owner.setValue(menuItem.color);
    }
}
