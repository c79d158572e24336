/*
 * Tracks which installed Swing look and feel is active, as a lazily created singleton that keeps
 * the choice as an index into the installed entries captured once at class load. The constructor
 * and selectByClassName locate an entry and hand its index to selectIndex. selectIndex switches
 * UIManager first, and only after that updates the index and fires a "LAF_NAME" event carrying
 * display names. load and save persist the class name under the fixed key "LookAndFeel".
 * createMenu builds one radio item per installed entry inside a ButtonGroup, so the menu shows one
 * choice at a time.
 */
package de.torrino.util.settings.swing;

import de.torrino.util.debug.Debug;

import java.util.Arrays;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import unnamed.LocalizedItem;
import unnamed.LocalizedMenu;
import unnamed.PersistentBean;

/*(-----------------------------------------------------------------------*\
 * class LookAndFeelSetting
\*-----------------------------------------------------------------------*/
/**
 * Stores the selected LAF in the preferences. This is a singleton.
 */

public final class LookAndFeelSetting extends LocalizedItem implements PersistentBean
{
    static private LookAndFeelSetting instance = null;

    /**
     * Snapshot taken during class initialization; look and feels installed afterwards are not seen
     * by this setting.
     */
    private static final java.util.List installedLookAndFeels = Arrays.asList(UIManager.getInstalledLookAndFeels());
    /**
     * Defaults to 0, so until a match is found the first installed entry counts as selected.
     */
    private int selectedIndex;

    //========================================================================
    //  S I N G L E T O N
    //========================================================================

    static public LookAndFeelSetting getInstance()
    {
        // The static list doubles as the lock, so concurrent first calls create exactly one
        // instance.
        synchronized(installedLookAndFeels)
        {
            if (instance == null)
                instance = new LookAndFeelSetting();
            return instance;
        }
    }

    //========================================================================
    //  C O N S T R U C T O R
    //========================================================================

    private LookAndFeelSetting()
    {
        super("PLAF", "ppLookAndFeel");

        // Determine the index of the current PLAF's name in the
        // installed PLAFs.
        final String currentLafClassName = UIManager.getLookAndFeel().getName();
        // Compares the current look and feel's display name with each entry's name, ignoring case;
        // with no match the index stays 0.
        int index = 0;
        for (java.util.Iterator iter = installedLookAndFeels.iterator(); iter.hasNext(); index++)
        {
            final UIManager.LookAndFeelInfo info = (UIManager.LookAndFeelInfo) iter.next();
            if (currentLafClassName.equalsIgnoreCase(info.getName()))
            {
                // A match at index 0 makes selectIndex do nothing, because the index already
                // equals it.
                selectIndex(index);
                break;
            }
        }
    }

    //========================================================================
    //  O P E R A T I O N S
    //========================================================================

    public final UIManager.LookAndFeelInfo getSelectedInfo()
    {
        return (UIManager.LookAndFeelInfo) installedLookAndFeels.get(selectedIndex);
    }

    void selectByClassName(String classLabel)
    {
        int index = 0;
        for (java.util.Iterator iter = installedLookAndFeels.iterator(); iter.hasNext(); index++)
        {
            final UIManager.LookAndFeelInfo info = (UIManager.LookAndFeelInfo) iter.next();
            // The first entry whose class name equals the argument, ignoring case, wins; an
            // unknown class name leaves the selection untouched.
            if (classLabel.equalsIgnoreCase(info.getClassName()))
            {
                selectIndex(index);
                break;
            }
        }
    }

    private void selectIndex(int newIndex)
    {
        if (newIndex != selectedIndex)
        {
            try
            {
                // The switch happens before the index changes, so if setLookAndFeel throws, the
                // index and listeners keep the previous choice.
                javax.swing.UIManager.setLookAndFeel(
                    ((UIManager.LookAndFeelInfo) installedLookAndFeels.get(newIndex)).getClassName()
                );

                int oldIndex = selectedIndex;
                selectedIndex = newIndex;

                // The event values are the display names of the old and new entries, not their
                // class names.
                fireChange(
                    "LAF_NAME",
                    ((UIManager.LookAndFeelInfo) installedLookAndFeels.get(oldIndex)).getName(),
                    ((UIManager.LookAndFeelInfo) installedLookAndFeels.get(selectedIndex)).getName()
                    );
            }
            catch (Exception e)
            {
                // Failures are only logged; the caller is not told that the switch did not happen.
                Debug.error(e);
            }
        }
    }

    //========================================================================
    //  P E R S I S T E N T   B E A N   I N T E R F A C E
    //========================================================================

    /*(-----------------------------------------------------------------------*\
     * load
    \*-----------------------------------------------------------------------*/
    /**
     * @param prefs the preferences node to load
     */
    @Override
    public final void load(Preferences prefs)
    {
        String lafClass;
        // A missing key keeps the look and feel chosen by the constructor.
        if ((lafClass = prefs.get("LookAndFeel", null)) == null)
            return;

        selectByClassName(lafClass);
    }

    @Override
    public final void save(Preferences prefs)
    {
        // Stores the class name because load matches entries by class name, not by display name.
        prefs.put("LookAndFeel", ((UIManager.LookAndFeelInfo) installedLookAndFeels.get(selectedIndex)).getClassName());
    }

    //========================================================================
    //  M E N U
    //========================================================================

    public final JMenuItem createMenu(Locale locale)
    {
        final LocalizedMenu menu = new LocalizedMenu(getResourceKey());
        // The ButtonGroup keeps at most one radio item selected; each item registers itself with
        // this setting when it is constructed.
        final ButtonGroup group = new ButtonGroup();

        for (java.util.Iterator iter = installedLookAndFeels.iterator(); iter.hasNext();)
        {
            final UIManager.LookAndFeelInfo info = (UIManager.LookAndFeelInfo) iter.next();
            final LookAndFeelMenuItem item = new LookAndFeelMenuItem(this, info);
            menu.add(item);
            group.add(item);
        }

        return menu;
    }
}
