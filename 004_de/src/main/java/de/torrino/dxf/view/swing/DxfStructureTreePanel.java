/*
 * Shows DXF contents as a tree with a detail view of the selected node below it, and keeps lookups
 * built from that tree. setContents replaces the root, maps each DxfObject to its node for
 * selectObject, fills the search-by-type submenu and resets the history list that BackwardAction
 * walks through historyIndex. Selection and content changes reported by the attached ViewDocument
 * are only queued here and handled later on the Swing event thread by runnables that receive this
 * panel. The split divider position is kept in a preference setting, stored in pixels by
 * saveSettings and applied after loadSettings.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfContent;
import de.torrino.dxf.file.DxfItem;
import de.torrino.dxf.file.DxfObject;
import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.i18n.I18n;
import de.torrino.util.settings.swing.IntegerSetting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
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

import unnamed.ColorMapper;
import unnamed.CollectionUtils;
import unnamed.NodeFilter;
import unnamed.ResourcedMenu;
import unnamed.Selection;
import unnamed.SelectionListener;
import unnamed.TreeNodeFinder;
import unnamed.ViewDocument;

/**
 * A tree panel to navigate the DXF structure.
 */
public class DxfStructureTreePanel
    extends JPanel
    implements SelectionListener
{
  /**
   * Runs once on class load, so both resource bases are added before the first panel is
   * constructed.
   */
  static
  {
    I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingBasicResourceBundle");
    I18n.addAppResourceBase("de.torrino.dxf.view.swing.combined.SwingCombiResourceBundle");
  }

  /**
   * Divider location in pixels; the default -1 is not positive, so RestoreDividerRunnable then
   * falls back to a 60% split.
   */
  static final IntegerSetting splitPosSetting =
      new IntegerSetting("DXF_STRUCTURE_TREE_SPLITPIS", null, -1);

  /**
   * Initial root shared by all panels; it has no children and allows none, and since the root is
   * hidden the tree starts out empty.
   */
  private static final DefaultMutableTreeNode emptyRoot = new DefaultMutableTreeNode("", false);

  static final Pattern spacePattern = Pattern.compile(" ");
  static final Comparator fontComparator = new FontNameComparator();
  static final Comparator imageDefComparator = new ImageDefNameComparator();

  final JTree tree;
  final DetailView detailView;
  final DefaultTreeModel treeModel;
  final JSplitPane splitPane;
  /**
   * Listeners in registration order; a listener added twice is notified twice.
   */
  private final Collection selectionListeners = new LinkedList();

  /**
   * Maps each DxfObject to its tree node; rebuilt by setContents and read by selectObject.
   */
  final Map nodesByObject = new HashMap();

  final ResourcedAction backwardAction = new BackwardAction(this, "tbDxfTreeBackward");
  final ResourcedAction forwardAction = new ForwardAction(this, "tbDxfTreeForward");

  private ViewDocument currentDocument;
  /**
   * TreePath entries walked by BackwardAction; historyIndex points at the current entry and is -1
   * while the list is empty.
   */
  final ArrayList history = new ArrayList();
  int historyIndex = -1;
  /**
   * True while BackwardAction changes the selection, and reset in a finally block even if
   * selecting throws.
   */
  boolean navigating = false;

  private final ResourcedMenu searchTypeMenu;
  final TypeSearchItem typeSearchItem = new TypeSearchItem(this);

  /**
   * Passed to every new RootTreeNode built by setContents.
   */
  private NodeFilter entityFilter = NodeFilter.DEFAULT;


  public DxfStructureTreePanel()
  {
    super(new BorderLayout());
    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    add(splitPane, BorderLayout.CENTER);
    treeModel = new DefaultTreeModel(emptyRoot);
    tree = new JTree(treeModel);
    tree.setRootVisible(false);
    // The root is hidden, so handles are shown to let the top-level nodes be expanded.
    tree.setShowsRootHandles(true);
    tree.setLargeModel(true);
    tree.setMinimumSize(new Dimension(100, 100));
    detailView = new DetailView();
    detailView.addLinkedObjectListener(new LinkedObjectListener(this));
    splitPane.setTopComponent(new JScrollPane(tree));
    splitPane.setBottomComponent(detailView);
    splitPane.setResizeWeight(0.5);

    tree.addTreeSelectionListener(new TreeSelectionHandler(this));

    // Both start disabled because the history is empty.
    forwardAction.setEnabled(false);
    backwardAction.setEnabled(false);

    JPopupMenu popupMenu = new JPopupMenu();
    popupMenu.add(new SearchHandleAction(this, "miSearchForHandle"));
    popupMenu.add(new SearchLineAction(this, "miSearchForLine"));
    popupMenu.addSeparator();
    // Left empty here; setContents fills it with one action per type name.
    searchTypeMenu = new ResourcedMenu("menuSearchForType");
    popupMenu.add(searchTypeMenu);
    popupMenu.add(typeSearchItem);

    tree.addMouseListener(new PopupMouseAdapter(new PopupMenuHolder(this, popupMenu)));
  }


  /**
   * Keys join the id number and the suffix, e.g. id 42 with suffix #b gives 42#b; nodes without an
   * object add no entry but their children are still visited, every child is cast to DxfTreeNode,
   * and a repeated key keeps the later object.
   */
  static void indexNodes(final Map target, final DxfTreeNode rootNode, final String objectIndex)
  {
    // recursively map each object's number followed by the suffix to the object
    DxfObject dxfObject = rootNode.getDxfObject();
    if (dxfObject != null)
    {
      target.put(String.format("%d%s", dxfObject.getIdNumber(), objectIndex), dxfObject);
    }

    for (int i = 0, n = rootNode.getChildCount(); i < n; i++)
    {
      DxfTreeNode child = (DxfTreeNode)rootNode.getChildAt(i);
      indexNodes(target, child, objectIndex);
    }
  }


  /**
   * Select the tree node associated with a given object.
   *
   * @param o the object
   */
  public final void selectObject(final DxfObject o)
  {
    DxfTreeNode node = (DxfTreeNode)nodesByObject.get(o);
    // Objects not in the map, including null, clear the selection rather than leave an unrelated
    // node selected.
    if (node == null)
    {
      tree.setSelectionPath(null);
      return;
    }
    TreePath path = new TreePath(treeModel.getPathToRoot(node));
    // Scrolling first expands the path's ancestors, so the node is showing when it gets selected.
    tree.scrollPathToVisible(path);
    tree.setSelectionPath(path);
  }


  /**
   * Notifies listeners synchronously on the calling thread in the order they were added; the cast
   * holds because addListener only accepts DxfObjectSelectionListener.
   */
  final void fireSelection(final DxfObject o)
  {
    Iterator iterator = selectionListeners.iterator();
    while (iterator.hasNext())
    {
      DxfObjectSelectionListener listener = (DxfObjectSelectionListener)iterator.next();
      listener.objectSelected(o);
    }
  }


  /**
   * Add a selection listener.
   */
  public final void addListener(final DxfObjectSelectionListener listener)
  {
    selectionListeners.add(listener);
  }


  public final void setDocument(final ViewDocument d)
  {
    // Moves this panel's registration from the old document to the new one; passing null just
    // detaches it.
    if (currentDocument != null)
      currentDocument.removeSelectionListener(this);
    currentDocument = d;
    if (currentDocument != null)
      currentDocument.addSelectionListener(this);
  }


  /**
   * The document's selection changed.
   * Implements SelectionListener.
   *
   * @param selection the new selection
   */
  @Override
  public final void selectionChanged(final Selection selection)
  {
    // Only queues SelectionUpdateRunnable on the Swing event thread and returns at once.
    SwingUtilities.invokeLater(new SelectionUpdateRunnable(this));
  }


  @Override
  public final void contentChanged()
  {
    SwingUtilities.invokeLater(new SelectionRefreshRunnable(this));
  }


  /**
   * Load settings.
   */
  public final void loadSettings(final Preferences pf)
  {
    splitPosSetting.load(pf);
    // The divider is applied later on the event thread, after the setting has been loaded here.
    SwingUtilities.invokeLater(new RestoreDividerRunnable(this));
    detailView.loadSettings(pf);
  }


  /**
   * Save settings.
   */
  public final void saveSettings(final Preferences pf)
  {
    // Stores the current divider position in pixels, which RestoreDividerRunnable applies as-is
    // when positive.
    splitPosSetting.setValue(splitPane.getDividerLocation());
    splitPosSetting.store(pf);
    detailView.saveSettings(pf);
  }


  public final void setFilter(final ColorMapper s)
  {
    // Hands the mapper straight to the detail view; the tree itself is unchanged.
    detailView.setColorMapper(s);
  }

  public final Action getBackwardAction()
  {
    return backwardAction;
  }


  public final Action getForwardAction()
  {
    return forwardAction;
  }


  public final void setContents(final DxfContent... objects)
  {
    // Builds a new root from the contents with the current entity filter, replacing the whole
    // tree.
    treeModel.setRoot(new RootTreeNode(entityFilter, objects));
    // The map is cleared after the new root is set and refilled from its top-level nodes, so
    // objects from earlier contents no longer resolve.
    nodesByObject.clear();
    for (Object o : CollectionUtils.enumerationToIterable(((RootTreeNode)treeModel.getRoot()).children()))
    {
      TopLevelNode child = (TopLevelNode) o;
      indexNode(child);
    }
    // The type submenu is rebuilt from scratch; the TreeSet below drops duplicate type names and
    // sorts them, so LINE, CIRCLE, LINE yields CIRCLE then LINE.
    searchTypeMenu.removeAll();
    RootTreeNode root = (RootTreeNode)treeModel.getRoot();
    if (root != null && !root.topNodes.isEmpty())
    {
      Set types = new TreeSet();
      TopLevelNode child;
      for (Object o : root.topNodes)
      {
        child = (TopLevelNode) o;
        collectTypes(child, types);
      }
      Iterator typeIter = types.iterator();
      while (typeIter.hasNext())
      {
        String type = (String)typeIter.next();
        searchTypeMenu.add(new SearchTypeAction(this, type));
      }
    }
    // New contents start a fresh history.
    history.clear();
    historyIndex = -1;
  }


  /**
   * Adds each node's object type name; only children that are DxfTreeNode are followed, and nodes
   * without an object add nothing.
   */
  private static void collectTypes(final DxfTreeNode node, final Set target)
  {
    DxfObject obj = node.getDxfObject();
    if (obj != null)
      target.add(obj.getTypeName());
    if (node.getAllowsChildren())
    {
      for (Enumeration iter = node.children(); iter.hasMoreElements();)
      {
        Object child = iter.nextElement();
        if (child instanceof DxfTreeNode)
          collectTypes((DxfTreeNode)child, target);
      }
    }
  }


  /**
   * Maps only items that are DxfObject, and descends only into nodes that allow children, casting
   * each child to DxfTreeNode.
   */
  private void indexNode(final DxfTreeNode node)
  {
    DxfItem entity = node.getItem();
    if (entity != null && entity instanceof DxfObject)
    {
      nodesByObject.put(entity, node);
    }
    if (node.getAllowsChildren())
    {
      for (Enumeration iter = node.children(); iter.hasMoreElements();)
      {
        Object child = iter.nextElement();
        indexNode((DxfTreeNode)child);
      }
    }
  }


  public final void setColor(final Color c)
  {
    // Wraps a single color in a mapper for the detail view.
    detailView.setColorMapper(ColorMapper.forColor(c));
  }


  /**
   * Find a node accepted by the given filter, starting at the current selection.
   * If nothing is found after a selected node the search is repeated from the start.
   *
   * @param panel  the panel
   * @param filter the filter
   * @return the node found, or {@code null}
   */
  static TreeNode findNextNode(final DxfStructureTreePanel panel, final NodeFilter filter)
  {
    // With no selection the search starts from null and is not repeated.
    TreePath selectionPath = panel.tree.getSelectionPath();
    TreeNode start = selectionPath != null
        ? (TreeNode)selectionPath.getLastPathComponent()
        : null;
    TreeNode found = TreeNodeFinder.findNext(panel.treeModel, start, filter);
    // Wraps around: a search that began at the selection and found nothing is retried from the
    // start of the tree.
    if (selectionPath != null && found == null)
    {
      found = TreeNodeFinder.findNext(panel.treeModel, null, filter);
    }
    return found;
  }


  /**
   * Get the index of the candidate sharing the longest common prefix with the given text.
   *
   * @param candidates the candidates
   * @param text       the text
   * @return index of the best candidate, or {@code -1} if there are no candidates
   */
  static int indexOfBestPrefixMatch(final String[] candidates, final String text)
  {
    // Example: candidates LINE and LWPOLYLINE with text LW give 1 common char for LINE, then 2 for
    // LWPOLYLINE, which equals the text length and is returned at once.
    final int length = text.length();
    int bestLength = -1;
    int bestIndex = -1;
    for (int c = 0; c < candidates.length; c++)
    {
      final String candidate = candidates[c];
      final int min = Math.min(candidate.length(), text.length());
      int common = 0;
      while (common < min && candidate.charAt(common) == text.charAt(common))
      {
        common++;
      }
      // Strictly greater, so ties keep the earlier candidate, while the first candidate always
      // beats the -1 start value.
      if (common > bestLength)
      {
        bestIndex = c;
        bestLength = common;
        // A candidate matching the whole text cannot be beaten, since no common prefix can exceed
        // the text length, so the loop stops.
        if (common == length)
        {
          return bestIndex;
        }
      }
    }
    return bestIndex;
  }
}
