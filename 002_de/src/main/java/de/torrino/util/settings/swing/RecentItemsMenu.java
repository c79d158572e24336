package de.torrino.util.settings.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JMenuItem;

import unnamed.LocalizedMenu;

/**
 * A dynamic menu of recently accessed items.
 */
final class RecentItemsMenu extends LocalizedMenu implements PropertyChangeListener
{
    final RecentItemSelectionHandler handler;

    /**
     * Creates a new 'recently used items' menu.
     *
     * @param handler the handler interface to
     *        delegate the user selection action to
     * @param nameKey the internalized name key
     */
    public RecentItemsMenu(final RecentItemSelectionHandler handler, final String nameKey)
    {
        super(nameKey);
        this.handler = handler;
    }

    /**
     * {@inheritDoc}
     * The property change listener is notified by modifications
     * in the {@link RecentItemsSetting} setting.
     * @param evt the property change event
     */
    @Override
    public final void propertyChange(PropertyChangeEvent evt)
    {
        // Bei einem Property-Wechsel wird das Menu komplett neu aufgebaut.
        removeAll();
        // The new value must be a Collection of Strings, as RecentItemsSetting fires it.
        final Collection fileList = (Collection)evt.getNewValue();
        int j = 0;
        for (Iterator iter = fileList.iterator(); iter.hasNext();)
        {
            // Digits run 1..9 and then 0: the tenth item gets 0 (10 % 10), and an eleventh would
            // get 1 again.
            final String accelerator = Integer.toString((1 + j++) % 10);
            final JMenuItem recentFileMenuItem = new RecentItemMenuItem(this, accelerator, (String)iter.next());
            add(recentFileMenuItem);
        }
        // An empty list disables the menu.
        setEnabled(!fileList.isEmpty());
    }
}
