package de.torrino.util.settings.swing;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import unnamed.LocalizedMenuItem;

/**
 * Menu item in the color setting menu.
 */

final class ColorMenuItem extends LocalizedMenuItem implements PropertyChangeListener
{
    /**
     * Color this item selects. Compared with equals against the setting's value to decide whether
     * the item is enabled.
     */
    final Color color;
    final ColorSetting colorSetting;

    public ColorMenuItem(ColorSetting setting, String nameKey, Color color, Locale locale)
    {
        super(nameKey, locale);

        this.colorSetting = setting;
        this.color = color;

        setIcon(ColorIcons.createColorIcon(color));
        addActionListener(new ColorMenuItemListener(this, setting));
    }

    //-------------------------------------------------------------------------
    //  P R O P E R T Y   L I S T E N E R
    //-------------------------------------------------------------------------

    /**
     * {@inheritDoc}<br>
     * The property listener receives notification on color setting changes.
     * The menu item of the currently active color is disabled.
     *
     * @param evt the property change event
     */
    @Override
    public final void propertyChange(PropertyChangeEvent evt)
    {
        // The new value is cast to Color, so the setting must only fire Color values or a
        // ClassCastException follows.
        updateEnabled((Color)evt.getNewValue());
    }

  	/**
     * Enables the menu item when it's color is different to the
     * given color, disables the menu item otherwise.
     */
    private void updateEnabled(Color color)
    {
        // A disabled item cannot be chosen, so the active color cannot be picked again. A null
        // color never equals this one, which leaves the item enabled.
        setEnabled(!this.color.equals(color));
    }

    //-------------------------------------------------------------------------
    //  O V E R R I D E   M E T H O D S
    //-------------------------------------------------------------------------

  	/**
     * Registers a property listener when the menu item is added to
     * the MenuBar.
     */
    @Override
    public final void addNotify()
    {
        super.addNotify();
        // Listens only while shown. The current value is read right after registering, so a change
        // made while the item was detached is picked up.
        colorSetting.addListener(this);
        updateEnabled(colorSetting.getValue());
    }

  	/**
     * Unregisters the property listener when the menu item is
     * removed from the MenuBar.
     */
    @Override
    public final void removeNotify()
    {
        super.removeNotify();
        // Undoes the registration made in addNotify.
        colorSetting.removeListener(this);
    }

}
