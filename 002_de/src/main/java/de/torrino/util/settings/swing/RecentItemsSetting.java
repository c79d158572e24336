package de.torrino.util.settings.swing;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JMenuItem;

import unnamed.LocalizedItem;
import unnamed.PersistentBean;

/**
 * Settings item to store a list of recently accessed items.
 */
public final class RecentItemsSetting extends LocalizedItem implements PersistentBean
{
    private final int maxSize;
    /**
     * Most recent item first. It starts as a LinkedList, and load replaces it with an ArrayList.
     */
    private java.util.List items = new LinkedList();

    /**
     * Creates a new instance of the recent items setting
     * with a default maximum size of 10 entries.
     *
     * @param nameKey the prefs name of the setting
     * @param nameKeyTag the internalized name key
     */
    public RecentItemsSetting(final String nameKey, final String nameKeyTag)
    {
        this(nameKey, nameKeyTag, 10);
    }

    /**
     * Creates a new instance of the recent items setting
     * with a maximum size of 10 entries.
     *
     * @param nameKey the prefs name of the setting
     * @param nameKeyTag the internalized name key
     * @param maxSize the maximum number of items in the list
     */
    private RecentItemsSetting(final String nameKey, final String nameKeyTag, final int maxSize)
    {
        super(nameKey, nameKeyTag);
        this.maxSize = 10;
    }

    /**
     * Adds a new item. The item is automatically cut from its
     * old position in the list. If it did not exist before
     * the item is added at the top of the list and the list
     * is clipped to the maximum size.
     *
     * @param item the item to add
     */
    public final void addItem(final String item)
    {
        // Fire an event with the old list and a new list
        final ArrayList oldItems = new ArrayList(items);

        // Remove the old entry if it exists
        for (ListIterator iter = items.listIterator(); iter.hasNext();)
        {
            // item must not be null. At most one equal entry is removed, so the list keeps no
            // duplicates of it.
            if (item.equals(iter.next()))
            {
                iter.remove();
                break;
            }
        }

        // Make room in the list for one more item
        if (items.size() == maxSize)
            items.remove(maxSize - 1);

        // Insert the new item at the start of the list
        items.add(0, item);

        // Fired on every call, even when the item was already first. The old value is a snapshot,
        // but the new value is a read-only view of the live list, so later changes show through
        // it.
        fireChange(
            getName(),
            Collections.unmodifiableCollection(oldItems),
            Collections.unmodifiableCollection(items)
            );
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
        final String nameKey = getName();

        // The count is stored under name + "NR" and the entries under name + index, e.g. for
        // "files": "filesNR", "files0", "files1".
        final int loadedSize;
        // Missing prefs ==> no change
        if ((loadedSize = prefs.getInt(nameKey + "NR", -1)) == -1)
            return;

        // The preferences contain more elements than maximum supported
        // ==> truncate them here.
        final int storedRecentFiles = loadedSize > maxSize
                ? maxSize
                : loadedSize;

        // Snapshot of the previous items, used for comparison and for the event.
        final List oldItems = new ArrayList(items);
        items = new ArrayList(storedRecentFiles);

        for (int index = 0; index < storedRecentFiles; index++)
        {
            final String newItem = prefs.get(nameKey + index, null);

            // Missing entries are skipped, so fewer items may load than counted. With NR=3 and
            // only files0 and files2 present, two items load.
            if (newItem != null)
            {
                items.add(newItem);
            }
        }

        boolean different;
        // Different sizes mean a change. Otherwise the items are compared pairwise in order.
        if (oldItems.size() != items.size())
        {
            different = true;
        }
        else
        {
            Iterator oldIter = oldItems.iterator();
            Iterator newIter = items.iterator();

            different = false;
            while (oldIter.hasNext() && newIter.hasNext())
            {
                if (!oldIter.next().equals(newIter.next()))
                {
                    different = true;
                    break;
                }
            }

            if (!different && oldIter.hasNext() ^ newIter.hasNext())
            {
                different = true;
            }
        }

        // Fires only when content or order differs.
        if (different)
            fireChange(
                nameKey,
                Collections.unmodifiableCollection(oldItems),
                Collections.unmodifiableCollection(items)
            );
    }

    @Override
    public final void save(Preferences prefs)
    {
        final String nameKey = getName();

        // The count is written first. Entries stored beyond it are not removed, but load stops at
        // the count.
        prefs.putInt(nameKey + "NR", items.size());

        int j = 0;
        for (Iterator iter = items.iterator(); iter.hasNext();)
        {
            // Numbering from 0 matches the keys read in load.
            prefs.put(nameKey + (j++), (String) iter.next());
        }
    }

    /**
     * Returns a new menu item representing the current
     * recently used items. Keyboard shortcuts are added to
     * the items, which are displayed at the left margin.
     * The selection action cannot be bound to the menu item
     * but is delegated to the specified interface instead.
     *
     * @param selectHandler the handler to delegate item
     *        selection events to
     * @param locale the active locale for this item
     * @return the menu item representing the selectable
     *         items.
     */
    public final JMenuItem createMenu(RecentItemSelectionHandler selectHandler, Locale locale)
    {
        final RecentItemsMenu menu = new RecentItemsMenu(selectHandler, getNameKey());
        menu.setLocale(locale);
        // Fills the menu at once with the current items, as if a change had been fired. The live
        // list is passed, not a copy.
        menu.propertyChange(new PropertyChangeEvent(this, getName(), null, this.items));
        // Later changes rebuild the menu through this listener.
        this.addWeakListener(menu);
        return menu;
    }
}
