package de.torrino.util.settings.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;

import unnamed.CollectionHelper;
import unnamed.LocalizedMenu;
import unnamed.Localizable;
import unnamed.PersistentBean;

/**
 * Collects a list of {@link Localizable} objects together with one of
 * the selected options. Stores the selected option in the preferences.
 */

public final class ChoiceSetting extends BaseSetting implements PersistentBean
{
    /**
     * Private copy of the options in construction order. Both load and createMenu walk this order.
     */
    private final java.util.List options;
    private Localizable selected;
    private OptionNameComparator comparator;

    //-------------------------------------------------------------------------
    //  C O N S T R U C T O R S
    //-------------------------------------------------------------------------

    public ChoiceSetting(Localizable initialValue, String nameKey, String nameKeyKey, Localizable... options)
    {
        super(nameKey, nameKeyKey);
        // The ArrayList is a private copy, so the caller's array can change afterwards without
        // affecting the options.
        this.options = new ArrayList(CollectionHelper.asList(options));
        // initialValue is not checked against the options.
        this.selected = initialValue;
   	}

    private ChoiceSetting(Localizable initialValue, String nameKey, String nameKeyKey, Collection options)
    {
    	super(nameKey, nameKeyKey);
        this.options = new ArrayList(options);
    	this.selected = initialValue;
   	}

    public ChoiceSetting(Localizable initialValue, String nameKey, String nameKeyKey, OptionNameComparator comparator, Collection options)
    {
        this(initialValue, nameKey, nameKeyKey, options);
        // The comparator stays null when the varargs constructor is used.
        this.comparator = comparator;
   	}

    //-------------------------------------------------------------------------
    //  P E R S I S T E N T   B E A N   I N T E R F A C E
    //-------------------------------------------------------------------------

    /*(-----------------------------------------------------------------------*\
     * load
    \*-----------------------------------------------------------------------*/
    /**
     * @param prefs the preferences node to load
     */
    @Override
    public final void load(Preferences prefs)
    {
        // The first option whose stored form matches wins. If none matches, the selection is left
        // as it is.
        for (java.util.Iterator iter = options.iterator(); iter.hasNext();)
        {
            final Localizable option = (Localizable) iter.next();
            if (option.matchesIn(prefs, getName()))
            {
                setSelected(option);
                return;
            }
        }
    }

    @Override
    public final void save(Preferences prefs)
    {
        // selected must not be null here, or a NullPointerException follows.
        selected.storeIn(prefs, getName());
    }

    //-------------------------------------------------------------------------
    //  I M P L E M E N T   A S P E C T   E D I T O R   I N T E R F A C E
    //-------------------------------------------------------------------------

    /**
     * Editor factory
     *
     * @param locale the locale to use
     */
    @Override
    public final Editor createEditor(Locale locale)
    {
        return new ChoiceEditor(this, locale);
    }

    //========================================================================
    //  O P E R A T I O N S
    //========================================================================

    //-------------------------------------------------------------------------
    //  A c c e s s
    //-------------------------------------------------------------------------

    public final Localizable getSelected()
    {
        return selected;
    }

    final void setSelected(Localizable value)
    {
        // value must not be null. Because equals decides, re-selecting an equal option fires
        // nothing.
        if (!value.equals(selected))
        {
            final Localizable oldValue = selected;
            selected = value;
            fireChange(getName(), oldValue, value);
        }
    }

    public final java.util.List getOptions()
    {
        // Read-only view of the live list, not a snapshot.
        return Collections.unmodifiableList(this.options);
    }

    final OptionNameComparator getComparator() {
        return comparator;
    }

    public final JMenuItem createMenu(Locale locale)
    {
        final LocalizedMenu menu = new LocalizedMenu(getResourceKey());
        // The ButtonGroup keeps at most one radio item of this menu selected.
        final ButtonGroup group = new ButtonGroup();

        for (java.util.Iterator iter = options.iterator(); iter.hasNext();)
        {
            final Localizable option = (Localizable) iter.next();
            // Each item compares its option with the current selection by identity.
            final ChoiceMenuItem item = new ChoiceMenuItem(this, option, locale);
            menu.add(item);
            group.add(item);
        }

        return menu;
    }

    /**
     * Factory method for the comparator.
     *
     * @return a comparator
     */
    static public OptionNameComparator newComparator()
    {
        return new OptionNameComparator();
    }
}
