package de.torrino.util.settings.swing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener that pushes the item's option into the setting when the item gets selected.
 */
final class ChoiceMenuItemListener implements ItemListener
{
    private ChoiceMenuItem menuItem;

    ChoiceMenuItemListener(ChoiceMenuItem menuItem, ChoiceSetting setting)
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
        // Only becoming selected acts. The deselect event of the previously selected group member
        // is ignored.
        if (menuItem.isSelected())
            menuItem.owner.setSelected(menuItem.choice);
    }
}
