/*
 * Tabbed view of a LayerSelector's SwatchIcon entries, with one JList tab per SpaceType in a fixed
 * order. setModel swaps the source it listens to and calls reload. reload rebuilds every list from
 * getEntries and selects the source's current entry; it also runs on refresh and on changes to
 * View_BackgroundColor, which is watched only while the pane is displayable. Tabs without entries
 * are disabled, and with no source the whole pane is disabled.
 */
package de.torrino.dxf.view.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import unnamed.LayerListener2;
import unnamed.LayerSelector;
import unnamed.RenderSettings;
import unnamed.Config;
import unnamed.SpaceType;
import unnamed.SwatchIcon;

public final class PropertiesTabs extends JTabbedPane implements LayerListener2, PropertyChangeListener
{
    public PropertiesTabs(RenderSettings preferences, LayerSelector source) {
        this.preferences = preferences;
        // The tabs must exist before setModel, because reload looks up the list for each
        // SpaceType.
        this.addPropertyTab("Model", SpaceType.MODEL);
        this.addPropertyTab("Layout", SpaceType.LAYOUT);
        this.addPropertyTab("Paper", SpaceType.PAPER);
        this.addPropertyTab("VPort", SpaceType.VPORT);
        this.addPropertyTab("View", SpaceType.VIEW);
        this.setModel(source);
        this.addComponentListener(new VisibilityListener(this));
    }


    public final void addNotify() {
        super.addNotify();
        this.preferences.addPropertyChangeListener("View_BackgroundColor", this, true);
    }

    public final void removeNotify() {
        super.removeNotify();
        this.preferences.removePropertyChangeListener("View_BackgroundColor", this, true);
    }

    public final void setModel(LayerSelector model) {
        // Detach from the old source first so that it stops notifying this pane.
        if (this.source != null) {
            this.source.removeLayerListener(this);
        }
        this.source = model;
        // reload runs before the listener is added; a null model leaves every list empty and the
        // pane disabled.
        this.reload();
        if (this.source != null) {
            this.source.addLayerListener(this);
        } else {
            this.emptyHandler.clear();
        }
    }

    private void addPropertyTab(String title, SpaceType numericId) {
        final DefaultListModel model;
        final JList list;
        model = new DefaultListModel();
        list = new JList(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setSelectionModel(new DefaultListSelectionModel());
        list.setCellRenderer(this.cellRenderer);
        list.addListSelectionListener(new SelectionListener2(this, list));
        // Lists are appended in tab order, so a list's position in itemLists equals its tab index;
        // populateList depends on this.
        this.itemLists.add(list);
        super.addTab(title, new JScrollPane(list));
        int index = getTabCount() - 1;
        indexByKind.put(numericId, new Integer(index));
    }

    private void reload() {
        if (this.source == null) {
            for (final Iterator i = this.itemLists.iterator(); i.hasNext(); ) {
                ((DefaultListModel) ((JList) i.next()).getModel()).clear();
            }
            this.setEnabled(false);
        } else {
            this.setEnabled(true);
            // Entries are fetched once, then filtered per tab by their space type.
            SwatchIcon[] entries = this.source.getEntries();
            this.populateList(SpaceType.MODEL, entries);
            this.populateList(SpaceType.LAYOUT, entries);
            this.populateList(SpaceType.PAPER, entries);
            this.populateList(SpaceType.VPORT, entries);
            this.populateList(SpaceType.VIEW, entries);
			this.selectItem(this.source.getCurrentEntry());
        }
    }

    /**
     * Rebuilds one tab's list with new ListItems for the entries whose space type is id, attaching
     * an ItemChangeListener to each item's change support.
     */
    private void populateList(SpaceType id, SwatchIcon[] entries) {
        final int tabIndex = ((Integer) indexByKind.get(id)).intValue();
        final JList list = (JList) this.itemLists.get(tabIndex);
        final DefaultListModel model = (DefaultListModel) list.getModel();
        model.clear();
        for (int i = 0; i < entries.length; ++i) {
            SwatchIcon icon = entries[i];
            if (icon.getSpaceType() == id) {
                final ListItem entry = new ListItem(this, icon);
                model.addElement(entry);
                entry.changeSupport.addPropertyChangeListener(new ItemChangeListener(this, list));
            }
        }
        // An empty tab is disabled; for example, with no VPort entries the VPort tab cannot be
        // selected.
        this.setEnabledAt(tabIndex, !model.isEmpty());
    }

	/**
	 * Clears the selection in every list, then selects the item whose entry is the same object as
	 * icon and brings its tab to the front. With no match, nothing stays selected and the selected
	 * tab is unchanged.
	 */
	public final void selectItem(SwatchIcon icon) {
        // Clear selected items
        for (int tabIdx = 0; tabIdx < this.itemLists.size(); tabIdx++) {
            final JList l = (JList) this.itemLists.get(tabIdx);
            final DefaultListModel m = (DefaultListModel) l.getModel();
            l.getSelectionModel().clearSelection();
            // The scan runs backward, so among duplicates the lowest index is selected last and
            // wins.
            for (int i = m.getSize() - 1; i >= 0; --i) {
            	ListItem entry = (ListItem) m.elementAt(i);
                if (entry.getEntry() == icon) {
                    // Cause selection to roll up to the tab
                    this.setSelectedIndex(tabIdx);
                    // Select item
                    l.setSelectedIndex(i);
                }
            } // end for
        } // end for
    }

    public final void refresh() {
        this.reload();
    }

    public final void propertyChange(PropertyChangeEvent e) {
        this.reload();
    }

    /**
     * Width available for entry icons: two thirds of the tab width,
     * but at least the width of the wait icon.
     */
    static int getIconWidth(PropertiesTabs tabs) {
        // For example, a 300 px wide pane gives 200, unless the wait icon is wider.
        return Math.max(2 * tabs.getWidth() / 3, WAIT_ICON.getIconWidth());
    }

    // -------------------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------------------

    static final ImageIcon WAIT_ICON =
        new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/wait.png"));

    // -------------------------------------------------------------------------
    // Instance data
    // -------------------------------------------------------------------------

    LayerSelector source;

    /**
     * JLists in tab order, one for each SpaceType.
     */
    private final List itemLists = new ArrayList(5);

    private final Map indexByKind = new HashMap();

    final RenderSettings preferences;

    final EmptyStateHandler emptyHandler = new EmptyStateHandler(this);

    /**
     * Field initializers run before the constructor body, so this renderer exists when
     * addPropertyTab installs it on every list.
     */
    private final ListCellRenderer cellRenderer = new EntryCellRenderer(this);
}
