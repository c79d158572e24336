package de.torrino.util.settings.swing;

import de.torrino.i18n.Localizable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;

/*(-----------------------------------------------------------------------*\
 * class LookAndFeelMenuItem
\*-----------------------------------------------------------------------*/
/**
 * Menu item to select a LAF (PLAF), i.e. the java swing look and feel.
 */

final class LookAndFeelMenuItem extends JRadioButtonMenuItem implements Localizable, PropertyChangeListener
{
    final UIManager.LookAndFeelInfo lookAndFeelInfo;
    final LookAndFeelPreference setting;

    //========================================================================
    //  C O N S T R U C T O R
    //========================================================================

    public LookAndFeelMenuItem(LookAndFeelPreference setting, UIManager.LookAndFeelInfo lookAndFeelInfo)
    {
        // Initial selection compares by identity. Both objects come from the same installed list
        // held by the setting.
        super(
                lookAndFeelInfo.getName(),
                lookAndFeelInfo == setting.getSelectedInfo()
        );

        this.setting = setting;
        this.setToolTipText(lookAndFeelInfo.getClassName());
        // Registered through addWeakChangeListener here. addNotify additionally registers through
        // addChangeListener while the item is shown.
        this.setting.addWeakListener(this);

        this.lookAndFeelInfo = lookAndFeelInfo;

        addItemListener(new LookAndFeelMenuItemListener(this, setting));
    }

    //-------------------------------------------------------------------------
    //  P R O P E R T Y   L I S T E N E R
    //-------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     * The property listener receives notification on PLAF setting changes.
     */
    @Override
    public final void propertyChange(PropertyChangeEvent evt)
    {
        // == on Strings: the item is selected only if the event carries the same String instance
        // as this item's info name. The setting fires names taken from the same LookAndFeelInfo
        // objects.
        this.setSelected(lookAndFeelInfo.getName() == evt.getNewValue());
    }


    //========================================================================
    //  O V E R R I D E   M E T H O D S
    //========================================================================

    /**
     * Registers property and localization listeners when the menu
     * item is added to the MenuBar.
     */
    @Override
    public final void addNotify()
    {
        // Follows locale changes only while shown. removeNotify undoes both registrations.
        de.torrino.i18n.I18n.addLocalizationChangeListener(this);
        super.addNotify();
        setting.addListener(this);
        // Picks up a selection made while the item was not shown.
        if (this.lookAndFeelInfo == setting.getSelectedInfo())
            this.setSelected(true);
    }

    /**
     * Unregisters the property and localization listeners when the
     * menu item is removed from the MenuBar.
     */
    @Override
    public final void removeNotify()
    {
        de.torrino.i18n.I18n.removeLocalizationChangeListener(this);
        super.removeNotify();
        setting.removeListener(this);
    }

    /*(-----------------------------------------------------------------------*\
     * setLocale
    \*-----------------------------------------------------------------------*/
    /**
     * {@inheritDoc}
     */
    @Override
    public final void setLocale(Locale locale)
    {
        super.setLocale(locale);
        // The name and class name are not localized, so the text stays the same for every locale.
        setText(lookAndFeelInfo.getName());
        setToolTipText(lookAndFeelInfo.getClassName());
    }
}
