/*
 * Edits a URL list preference in a Swing panel. A JList in the center shows the property's URLs,
 * and a vertical toolbar on the right holds the list actions. Edits change only the list model:
 * save writes the model back to the property and fires a value change when the contents differ,
 * while reset reloads the model from the property. A selection listener keeps the toolbar actions
 * enabled only for selections they can handle.
 */
package unnamed;

import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.util.settings.swing.SwingUrlListPreferenceProperty;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class UrlListEditor extends LocalizedEditorBase
{
    private final SwingUrlListPreferenceProperty urlList;

    private JPanel panel;
    /**
     * Package-private so the anonymous actions and the listener can reach it; its model is always
     * the DefaultListModel built by createListModel, which the casts rely on.
     */
    JList list;
    private Action addAction = new ResourcedAction("tbAdd")
    {
        public final void actionPerformed(ActionEvent e)
        {
        }

        @Override
        protected final Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }
    };
    private Action deleteAction = new ResourcedAction("tbDelete")
    {
        // Removes the selected row; the action is only enabled while a row is selected.
        public final void actionPerformed(ActionEvent e)
        {
            ((DefaultListModel) list.getModel()).remove(list.getSelectedIndex());
        }

        @Override
        protected final Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }
    };
    private Action changeAction = new ResourcedAction("tbChange")
    {
        public final void actionPerformed(ActionEvent e)
        {
        }

        @Override
        protected final Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }
    };
    private Action upAction = new ResourcedAction("tbUp")
    {
        public final void actionPerformed(ActionEvent e)
        {
            // Swaps the selected element with the one above it. The action is enabled only for
            // indexes above 0, so neu stays in range; for example, selecting row 2 of three
            // exchanges rows 1 and 2.
            final int idx = list.getSelectedIndex();
            final int neu = idx - 1;
            DefaultListModel model = (DefaultListModel) list.getModel();
            Object current = model.getElementAt(idx);
            Object above = model.getElementAt(neu);
            model.setElementAt(current, neu);
            model.setElementAt(above, idx);
        }

        @Override
        protected final Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }
    };
    private Action downAction = new ResourcedAction("tbDown")
    {
        public final void actionPerformed(ActionEvent e)
        {
            // Mirror of upAction; it is enabled only above the last row, so idx + 1 is always a
            // valid index.
            final int idx = list.getSelectedIndex();
            final int neu = idx + 1;
            DefaultListModel model = (DefaultListModel) list.getModel();
            Object current = model.getElementAt(idx);
            Object underneath = model.getElementAt(neu);
            model.setElementAt(current, neu);
            model.setElementAt(underneath, idx);
        }

        @Override
        protected final Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }
    };

    public UrlListEditor(SwingUrlListPreferenceProperty urlList, Locale locale)
    {
        super(urlList, locale);

        this.urlList = urlList;

        panel = new JPanel(new BorderLayout());

        JToolBar toolBar = new JToolBar(SwingConstants.VERTICAL);
        toolBar.setFloatable(false);
        toolBar.add(addAction);
        toolBar.add(deleteAction);
        toolBar.addSeparator();
        toolBar.add(changeAction);
        toolBar.addSeparator();
        toolBar.add(upAction);
        toolBar.add(downAction);
        panel.add(toolBar, BorderLayout.EAST);

        list = new JList(createListModel(urlList.getUrlList()));
        panel.add(new JScrollPane(list), BorderLayout.CENTER);

        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(
                new ListSelectionListener()
                {
                    public final void valueChanged(ListSelectionEvent e)
                    {
                        // Uses the row that is selected now.
                        updateButtonStates(list.getSelectedIndex());
                    }
                });

        // With nothing selected yet, getSelectedIndex returns -1, so every action except add
        // starts disabled.
        updateButtonStates(list.getSelectedIndex());
    }

    /**
     * Copies the collection's elements into a new model in iteration order.
     */
    private static DefaultListModel createListModel(Collection list)
    {
        DefaultListModel model = new DefaultListModel();
        for (Object aList : list)
            model.addElement(aList);

        return model;
    }

    /**
     * A negative index means no selection. Otherwise up needs a row above and down a row below:
     * with three rows, index 0 disables up and index 2 disables down.
     */
    void updateButtonStates(int selectedIndex)
    {
        if (selectedIndex < 0)
        {
            deleteAction.setEnabled(false);
            changeAction.setEnabled(false);
            upAction.setEnabled(false);
            downAction.setEnabled(false);
        }
        else
        {
            deleteAction.setEnabled(true);
            changeAction.setEnabled(true);
            upAction.setEnabled(selectedIndex > 0);
            downAction.setEnabled(selectedIndex < (list.getModel().getSize() - 1));
        }
    }

    public final JComponent getEditor()
    {
        return panel;
    }

    public final void reset()
    {
        // Discards unsaved edits by refilling the model from the property's URL list.
        final DefaultListModel model = (DefaultListModel) list.getModel();
        model.removeAllElements();

        for (Object o : urlList.getUrlList())
            model.addElement(o);
    }

    public final void save()
    {
        DefaultListModel model = (DefaultListModel) list.getModel();
        // Snapshot of the model contents in display order; it is copied into a new ArrayList
        // below, so the property gets its own list.
        final Collection newURLs = Arrays.asList(model.toArray());

        // compare old and new list element by element
        boolean changed;
        // Lists of equal size are compared element by element with equals, so order matters: [a,
        // b] against [b, a] counts as changed at the first pair.
        if (newURLs.size() == urlList.urls.size())
        {
            Iterator oldIt = urlList.urls.iterator();
            Iterator newIt = newURLs.iterator();
            boolean differs = false;
            while (oldIt.hasNext() && newIt.hasNext())
            {
                if (!oldIt.next().equals(newIt.next()))
                {
                    differs = true;
                    break;
                }
            }
            changed = differs || (oldIt.hasNext() ^ newIt.hasNext());
        }
        else
            changed = true;

        // The stored list is replaced even when nothing changed; listeners are notified only on a
        // real change and receive the old and new lists.
        final List oldURLs = urlList.urls;
        urlList.urls = new ArrayList(newURLs);
        if (changed)
            urlList.fireValueChange(urlList.getBasicName(), oldURLs, urlList.urls);
    }

    public final void goodBye()
    {
    }
}
