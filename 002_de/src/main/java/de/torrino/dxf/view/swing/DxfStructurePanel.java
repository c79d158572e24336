package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.PropertyCollector;
import de.torrino.dxf.file.TreeSearch;
import de.torrino.gimmicks.swing.LocalizedAction;
import de.torrino.i18n.I18n;
import de.torrino.util.settings.swing.IntSetting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import unnamed.CollectionUtils;
import unnamed.AcadColor;
import unnamed.LayerListener2;
import unnamed.LayerSelector;
import unnamed.LocalizedMenu;
import unnamed.NodeFilter;
import unnamed.SwatchIcon;

/**
 * a JPanel displaying the structure of a DXF document
 */
@SuppressWarnings("unchecked")
public final class DxfStructurePanel extends JPanel implements LayerListener2 {
  private final Collection listeners;
  final Map nodesByObject;
  final LocalizedAction backAction;
  final LocalizedAction forwardAction;
  private LayerSelector documentSource;
  final ArrayList history;
  int historyIndex;
  boolean navigating;

  static {
    // Runs once when the class is loaded, before any panel looks up its localized texts.
    I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingBasicResourceBundle");
  }

  //////////// Settings
  /** setting for split pos */
  static final IntSetting splitPosSetting = new IntSetting("DXF_STRUCTURE_TREE_SPLITPIS", null, -1);
  /** the tree model */
  final DefaultTreeModel treeModel;
  /** the tree of TreeItem objects */
  final JTree tree;
  /**
   * Static, so every panel starts with the same empty, hidden placeholder root until setFiles
   * installs a RootNode.
   */
  private static final DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("", /* allowsChildren = */ false);
  /** pattern to split at spaces */
  static final Pattern spacePattern = Pattern.compile(" ");
  final JSplitPane splitPane;
  final PickResultPanel detailPanel;
  private final LocalizedMenu typeSearchMenu;
  final TypeSearchAgainAction structureMenuItem;

  /** create object */
  public DxfStructurePanel() {
    super(new BorderLayout());

    this.listeners = new LinkedList();
    this.nodesByObject = new HashMap();
    this.backAction = new BackAction(this, "tbDxfTreeBackward");
    this.forwardAction = new ForwardAction(this, "tbDxfTreeForward");
    this.history = new ArrayList();
    // -1 means an empty history; otherwise historyIndex points at the entry for the current
    // selection.
    this.historyIndex = -1;
    // Set while back or forward moves the selection, so selectionChanged does not push that move
    // onto the history.
    navigating = false;
    this.structureMenuItem = new TypeSearchAgainAction(this);

    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    add(splitPane, BorderLayout.CENTER);

    treeModel = new DefaultTreeModel(rootNode);
    tree = new JTree(treeModel);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setLargeModel(true);
    final Dimension d = new Dimension(100, 100);
    tree.setMinimumSize(d);
    detailPanel = new PickResultPanel();

    // pressing on links on the pick result selects the linked tree item
    detailPanel.addListener(new TreeLinkListener(this));

    // The tree is on top and the details below; the divider position is applied later by
    // RestoreDividerTask.
    splitPane.setTopComponent(new JScrollPane(tree));
    splitPane.setBottomComponent(detailPanel);

    tree.addTreeSelectionListener(new SelectionListener(this));

    ///////// Actions
    forwardAction.setEnabled(false);
    backAction.setEnabled(false);

    // popup menu
    final JPopupMenu menu = new JPopupMenu();
    final Action miSearchForHandle = new SearchHandleAction(this, "miSearchForHandle");
    menu.add(miSearchForHandle);
    final Action miSearchForLine = new SearchLineAction(this, "miSearchForLine");
    menu.add(miSearchForLine);
    menu.addSeparator();
    typeSearchMenu = new LocalizedMenu("menuSearchForType");
    menu.add(typeSearchMenu);
    menu.add(structureMenuItem);

    tree.addMouseListener(new PopupMouseListener(new FixedPopupMenuProvider(this, menu)));
  }

  //////////// Tree Index management

  /**
   * collect the entities of the tree items and index them by handle plus suffix
   */
  static void collectEntities(final Map map, final TreeItem item, final String suffix) {
    DxfObjectBase e = item.getEntity();
    if (e != null) {
      map.put(String.format("%d%s", e.getHandle(), suffix), e);
    }

    final int n = item.getChildCount();
    for (int i = 0; i < n; i++) {
      collectEntities(map, (TreeItem)item.getChildAt(i), suffix);
    }
  }

  /**
   * select an object in the structure
   * @param entity object to select
   */
  public final void selectObject(final DxfObjectBase entity) {
    final TreeItem treeItem = (TreeItem)nodesByObject.get(entity);
    // Objects not in the index, including null, clear the selection instead of leaving the old one
    // in place.
    if (treeItem == null) {
      tree.setSelectionPath(null);
      return;
    }
    final TreePath path = new TreePath(treeModel.getPathToRoot(treeItem));
    // Setting the selection triggers selectionChanged, which updates the details and records the
    // path in the history.
    tree.scrollPathToVisible(path);
    tree.setSelectionPath(path);
  }

  ///////////// Listeners
  private void notifyListeners(final DxfObjectBase entity) {
    // Listeners are called in the order they were added and may receive null when the selection
    // has no entity.
    final Iterator iterator = listeners.iterator();
    while (iterator.hasNext()) {
      EntitySelectionListener listener = (EntitySelectionListener)iterator.next();
      listener.onEntitySelected(entity);
    }
  }

  /**
   * add a listener to track entity selections
   * @param listener the selection listener
   */
  public final void addListener(final EntitySelectionListener listener) {
    listeners.add(listener);
  }

  /**
   * set the source to listen to
   */
  public final void setDocument(final LayerSelector source) {
    // Unregisters from the previous source first, so the panel listens to at most one source; null
    // only detaches.
    if (documentSource != null) {
      documentSource.removeListener(this);
    }
    documentSource = source;
    if (documentSource != null) {
      documentSource.addListener(this);
    }
  }

  ///////////////////////////////////////////////////////////////////
  //
  // LayerListener2 implementation
  //
  ///////////////////////////////////////////////////////////////////

  @Override
  public final void onDocumentChanged(final SwatchIcon documentId) {
    // Work that touches Swing components is posted to the event dispatch thread instead of running
    // inside the callback.
    SwingUtilities.invokeLater(new UpdateSelectionTask(this));
  }

  @Override
  public final void onReset() {
    SwingUtilities.invokeLater(new ResetTask(this));
  }

  public final void loadSettings(final Preferences settings) {
    splitPosSetting.load(settings);
    // The stored position is applied by a queued task; a value of 0 or less falls back to a
    // proportional split there.
    SwingUtilities.invokeLater(new RestoreDividerTask(this));
    detailPanel.loadColumnWidths(settings);
  }

  public final void saveSettings(final Preferences settings) {
    // The current divider location is copied into the setting before saving, so the saved value is
    // what the user left.
    splitPosSetting.setValue(splitPane.getDividerLocation());
    splitPosSetting.save(settings);
    detailPanel.saveColumnWidths(settings);
  }

  /**
   * set the color scheme of the detail panel
   * @param colorScheme the new color scheme
   */
  public final void setDisplayFilter(final AcadColor colorScheme) {
    detailPanel.setColorScheme(colorScheme);
  }

  /**
   * @return the action triggering the "back" function
   */
  public final Action getBackAction() {
    return backAction;
  }

  /**
   * @return the action triggering the "forward" function
   */
  public final Action getForwardAction() {
    return forwardAction;
  }

  /**
   * Replaces the whole tree and rebuilds the object index, the type menu and the history to match
   * it.
   */
  public final void setFiles(final DxfFile... dxfFiles) {
    final RootNode root = new RootNode(dxfFiles);
    treeModel.setRoot(root);

    // index the tree nodes by their DXF objects
    nodesByObject.clear();
    for (final DocumentNode documentNode : (Iterable<DocumentNode>)CollectionUtils.enumerationToIterable(root.children())) collectNodes(documentNode);

    // create menu for "search for type"
    typeSearchMenu.removeAll();
    RootNode r = (RootNode)treeModel.getRoot();
    if (r != null && !r.children.isEmpty()) {
      // A TreeSet sorts the names in String order and drops duplicates, so each type gets exactly
      // one menu entry.
      Set typeSet = new TreeSet();
      for (final DocumentNode treeItem : (List<DocumentNode>)r.children) collectTypeNames(treeItem, typeSet);
      Iterator si = typeSet.iterator();
      while (si.hasNext()) {
        String name = (String)si.next();
        typeSearchMenu.add(new FindTypeAction(this, name));
      }
    }

    // The stored paths refer to nodes of the old tree, so the back and forward history starts
    // over.
    history.clear();
    historyIndex = -1;
  }

  /**
   * add the types of each entity to the set
   */
  private static void collectTypeNames(final TreeItem node, final Set typeSet) {
    // Leaf Type-Name Collection
    final DxfObjectBase entity = node.getEntity();
    if (entity != null) {
      typeSet.add(entity.getTypeName());
    }

    // recursive collection from children
    if (node.getAllowsChildren()) {
      final Enumeration en = node.children();
      while (en.hasMoreElements()) {
        Object o = en.nextElement();
        if (o instanceof TreeItem) {
          collectTypeNames((TreeItem)o, typeSet);
        }
      }
    }
  }

  /**
   * Maps each DxfObjectBase to its node; if an object appears in several nodes, the last one
   * visited wins. Unlike collectTypeNames, every child is cast to TreeItem.
   */
  private void collectNodes(final TreeItem node) {
    final PropertyCollector o = node.getDxfObject();
    if (o != null) {
      if (o instanceof DxfObjectBase) {
        final DxfObjectBase entity = (DxfObjectBase)o;
        nodesByObject.put(entity, node);
      }
    }
    if (node.getAllowsChildren()) {
      final Enumeration en = node.children();
      while (en.hasMoreElements()) {
        collectNodes((TreeItem)en.nextElement());
      }
    }
  }

  /**
   * set the background color of the detail panel
   * @param value background color
   */
  public final void setBackgroundColor(final Color value) {
    detailPanel.setColorScheme(AcadColor.fromColor(value));
  }

  /**
   * search for a node matching the filter, starting from the selected node;
   * if nothing is found there, search again from the start
   * @param panel panel to search
   * @param filter node filter
   * @return matching node or {@code null}
   */
  static TreeNode findNextNode(final DxfStructurePanel panel, final NodeFilter filter) {
    final TreePath selectionPath = panel.tree.getSelectionPath();
    final TreeNode selected = selectionPath != null
        ? (TreeNode)selectionPath.getLastPathComponent() : null;
    TreeNode found = TreeSearch.findNext(panel.treeModel, selected, filter);
    // Wraps around only when the search started after a selection; a failed search from the start
    // returns null at once.
    if (selectionPath != null && found == null) {
      found = TreeSearch.findNext(panel.treeModel, null, filter);
    }
    return found;
  }

  /**
   * update the detail panel, the listeners and the history for a new selection
   * @param panel target panel
   * @param path selected path, may be {@code null}
   */
  static void selectionChanged(final DxfStructurePanel panel, final TreePath path) {
    if (path != null) {
      final TreeItem item = (TreeItem)path.getLastPathComponent();
      // Items without a DXF object clear the details and send null; otherwise listeners get
      // getEntity(), which can itself be null.
      if (item != null && item.getDxfObject() != null) {
        panel.detailPanel.showPickResult(item.getFile(), item.getDxfObject(), item.getStyle(), null, item.getLayer());
        panel.notifyListeners(item.getEntity());
      } else {
        panel.detailPanel.clearPick();
        panel.notifyListeners((DxfObjectBase)null);
      }
      // Back and forward moves set navigating, so they only shift historyIndex and leave the
      // entries untouched.
      if (!panel.navigating) {
        // truncate history
        while (panel.historyIndex < panel.history.size() - 1) {
          panel.history.remove(panel.history.size() - 1);
        }
        // push entry
        panel.history.add(path);
        panel.historyIndex = panel.history.size() - 1;
      }
    } else {
      // A cleared selection also clears the whole history.
      panel.detailPanel.clearPick();
      panel.notifyListeners((DxfObjectBase)null);
      panel.history.clear();
      panel.historyIndex = -1;
    }
    // Back needs an entry before the current one, and forward needs one after it; an empty history
    // (index -1, size 0) disables both.
    panel.backAction.setEnabled(panel.historyIndex > 0);
    panel.forwardAction.setEnabled(panel.historyIndex < panel.history.size() - 1);
  }

  /**
   * find the first item sharing the longest common prefix with the search string
   * @param items items to search
   * @param search search string
   * @return index of the best item, or {@code -1} if there are no items
   */
  static int findBestMatch(final String[] items, final String search) {
    final String[] ar = items;
    int matchCount = -1;
    int bestIndex = -1;
    final int searchLen = search.length();
    for (int i = 0; i < ar.length; i++) {
      final String element = ar[i];
      // check if there are more chars that match
      String searchSub = search;
      String elementSub = element;
      final int maxLen = Math.min(element.length(), searchSub.length());
      int j;
      for (j = 0; j < maxLen; j++) {
        if (elementSub.charAt(j) != searchSub.charAt(j)) {
          break;
        }
      }
      // count matching chars
      if (j > matchCount) {
        matchCount = j;
        bestIndex = i;
        if (matchCount == searchLen) {
          break;
        }
      }
    }
    return bestIndex;
  }
}
