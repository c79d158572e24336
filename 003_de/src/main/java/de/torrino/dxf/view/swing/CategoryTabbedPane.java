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

import unnamed.Config;
import unnamed.DisplaySettings;
import unnamed.SpaceType;
import unnamed.Swatch;
import unnamed.SwatchListener;
import unnamed.SwatchModel;

/**
 * Tabbed Pane used to select the various named sheets of a .dxf file.
 */
public final class CategoryTabbedPane extends JTabbedPane implements SwatchListener, PropertyChangeListener {
  /**
   * A single renderer instance is shared by every category list.
   */
  private final ListCellRenderer cellRenderer = new ItemCellRenderer(this);
  SwatchModel document;
  /**
   * Holds one JList per tab, in tab order, so a tab index also works as an index into this list.
   */
  private final List categoryLists = new ArrayList(5);
  /**
   * Maps each SpaceType to its Integer tab index. fillCategory unboxes the entry, so an
   * unregistered category throws a NullPointerException.
   */
  private final Map categoryTabIndex = new HashMap();
  final DisplaySettings settings;

  static final ImageIcon waitIcon = new ImageIcon(Config.loadImage("/de/torrino/gimmicks/resources/wait.png"));
  /**
   * The pane's IconLoader. setDocument clears its queue when the document becomes null.
   */
  final IconLoader stateMonitor = new IconLoader(this);
  
  /**
   * The constructor creates the ScrollPanes and it's child Lists,
   * one for each space type, attaches the event listeners and
   * sets the document.
   */
  public CategoryTabbedPane(final DisplaySettings settings, SwatchModel document) {
    super();

    this.settings = settings;
    
    // The call order fixes the tab indices: Model 0, Layout 1, Paper 2, VPort 3, View 4.
    addCategoryTab("Model", SpaceType.MODEL);
    addCategoryTab("Layout", SpaceType.LAYOUT);
    addCategoryTab("Paper", SpaceType.PAPER);
    addCategoryTab("VPort", SpaceType.VPORT);
    addCategoryTab("View", SpaceType.VIEW);

    // This must run after all tabs exist, because refreshAll looks up every category in
    // categoryTabIndex.
    setDocument(document);

    // Resize and show events rebuild the lists through changed(); see DeferredRefreshListener.
    addComponentListener(new DeferredRefreshListener(this));
  }

  /**
   * Notification that this component's container was set, so
   * add this object to listen.
   */
  @Override
  public final void addNotify() {
    super.addNotify();
    // The pane registers only while it is displayed and unregisters in removeNotify, so settings
    // keeps no reference to a pane that has been removed.
    settings.addListener("View_BackgroundColor", this, true);
  }

  /**
   * Notification that this component's container was removed, so
   * remove this object from the listener list.
   */
  @Override
  public final void removeNotify() {
    super.removeNotify();
    settings.removeListener("View_BackgroundColor", this, true);
  }

  /**
   * @param document document to show, or {@code null} to clear the lists
   */
  public final void setDocument(SwatchModel document) {
    // Detach from the old document first so its events no longer rebuild these lists.
    if (this.document != null) {
        this.document.removeListener(this);
    }
    this.document = document;
    // The lists are filled before the listener is attached.
    refreshAll();
    if (this.document != null) {
        this.document.addListener(this);
    }
    else {
      // With no document, pending items in the loader queue are dropped.
      stateMonitor.clearQueue();
    }
  }

  /**
   * Adds a new tab to the list of tabs, on the end. 
   */
  private void addCategoryTab(final String name, final SpaceType category) {
    final DefaultListModel listModel = new DefaultListModel();
    final JList list = new JList(listModel);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setSelectionModel(new DefaultListSelectionModel());
    list.setCellRenderer(cellRenderer);
    list.addListSelectionListener(new SelectionListener(this, list));
    categoryLists.add(list);
    addTab(name, new JScrollPane(list));
    // The new tab is always the last one, and its list was just appended to categoryLists, so both
    // share this index.
    int id = getTabCount() - 1;
    categoryTabIndex.put(category, new Integer(id));
  }

  /**
   * Recreates the entire Drawing Objects lists. Uses the
   * source data from document, and reselects the document's
   * current selection.
   */
  private void refreshAll() {
    // With no document every list is emptied and the whole pane is disabled. Per-tab enabled flags
    // stay as they were.
    if (document == null) {
      for (Iterator iter = categoryLists.iterator(); iter.hasNext();) {
        JList list = (JList) iter.next();
        ((DefaultListModel) list.getModel()).clear();
      }
      setEnabled(false);
    }
    else {
      setEnabled(true);
      Swatch[] swatches = document.getSwatches();
      fillCategory(SpaceType.MODEL, swatches);
      fillCategory(SpaceType.LAYOUT, swatches);
      fillCategory(SpaceType.PAPER, swatches);
      fillCategory(SpaceType.VPORT, swatches);
      fillCategory(SpaceType.VIEW, swatches);
      // Restores the document's current selection in the freshly built lists.
      swatchAdded(document.getSelected());
    }
  }

  /**
   * Fills out one category with Drawing Objects from the document.
   *
   * @param category   Space type whose tab is filled.
   * @param swatches   List of Drawing Objects to filter for category.
   */
  private void fillCategory(final SpaceType category, Swatch[] swatches) {
    int categoryTabId = ((Integer) categoryTabIndex.get(category)).intValue();
    final JList categoryJList = (JList) categoryLists.get(categoryTabId);
    DefaultListModel listModel = (DefaultListModel) categoryJList.getModel();
    listModel.clear();
    for (int index = 0; index < swatches.length; ++index) {
      // A swatch is matched to a category by identity.
      if (swatches[index].getSpaceType() == category) {
        IconWrapper wrapper = new IconWrapper(this, swatches[index]);
        listModel.addElement(wrapper);
        // Each wrapper gets its own listener, so a change to that wrapper repaints only the list
        // that holds it.
        wrapper.support.addPropertyChangeListener(new RepaintListener(this, categoryJList));
      }
    }
    // A category without entries gets a disabled tab.
    setEnabledAt(categoryTabId, !listModel.isEmpty());
  }
  
  @Override
  public final void swatchAdded(Swatch swatch) {
    for (int i = 0; i < categoryLists.size(); ++i) {
        JList list = (JList) categoryLists.get(i);
        DefaultListModel model = (DefaultListModel) list.getModel();
        // Every list's selection is cleared. If no entry matches, for example when swatch is null,
        // nothing stays selected and the current tab does not change.
        list.getSelectionModel().clearSelection();
        for (int j = model.getSize() - 1; j >= 0; --j) {
            IconWrapper wrapper = (IconWrapper) model.elementAt(j);
            // Entries are compared by identity. Selecting an entry fires SelectionListener, which
            // passes the swatch back to the document.
            if (wrapper.getSource() == swatch) {
                setSelectedIndex(i);
                list.setSelectedIndex(j);
            }
        }
    }
  }

  @Override
  public final void changed() {
      // Any document change rebuilds all lists from scratch.
      refreshAll();
  }

  @Override
  public final void propertyChange(PropertyChangeEvent e) {
      // A change to the watched background color setting also rebuilds all lists.
      refreshAll();
  }

  /**
   * Returns two thirds of the pane's width, but at least the width of the wait icon.
   */
  static int iconWidth(CategoryTabbedPane pane) {
      // Uses integer arithmetic. A width of 300 gives 200, and a width of 100 gives 66. A pane of
      // width 0 gets the wait icon's width.
      return Math.max(2 * pane.getWidth() / 3, waitIcon.getIconWidth());
  }
}
