package de.torrino.util.settings.swing;


import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.JRadioButtonMenuItem;

import unnamed.Localizable;

/*(-----------------------------------------------------------------------*\
 * class ChoiceMenuItem
\*-----------------------------------------------------------------------*/
/**
 * Menu entry of the choice option.
 */

final class ChoiceMenuItem extends JRadioButtonMenuItem implements de.torrino.i18n.Localizable, PropertyChangeListener
{
    final Localizable option;
    final ChoiceSetting setting;

    //========================================================================
    //  C O N S T R U C T O R
    //========================================================================

    public ChoiceMenuItem(ChoiceSetting setting, Localizable option, Locale locale)
    {
        // The item starts selected only when this option is the very instance (==) currently
        // selected, not merely an equal one.
        super(
                option.getLabel(locale),
                option == setting.getSelected()
        );

        this.setting = setting;
        this.setToolTipText(option.getToolTip(locale));
        // Registered through addWeakChangeListener here. addNotify additionally registers through
        // addChangeListener while the item is shown.
        this.setting.addWeakListener(this);

        this.option = option;

        addItemListener(new ChoiceMenuItemListener(this, setting));
    }

    //-------------------------------------------------------------------------
    //  P R O P E R T Y   L I S T E N E R
    //-------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     * The property listener receives notification on choice setting changes.
     */
    @Override
    public final void propertyChange(PropertyChangeEvent event)
    {
        // Identity comparison: the event's new value must be this same option instance to select
        // the item.
        this.setSelected(this.option == event.getNewValue());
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
        if (this.option == setting.getSelected())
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
        // Relabels from the option so that text and tooltip follow the new locale.
        super.setLocale(locale);
        setText(option.getLabel(locale));
        setToolTipText(option.getToolTip(locale));
    }
}
