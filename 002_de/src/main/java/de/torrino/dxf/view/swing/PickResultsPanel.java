package de.torrino.dxf.view.swing;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import de.torrino.i18n.I18n;
import de.torrino.util.settings.swing.IntSetting;
import unnamed.FilePickResult;
import unnamed.IndexedColor;
import unnamed.PickResult;
import unnamed.PropertyResolver;

/**
 * Panel for displaying (pick) search results.
 */
public final class PickResultsPanel extends JPanel {

  static {
    // Loads this package's resource texts before any instance asks I18n for a string. The setting
    // object is not kept; only its construction with default -1 happens here.
    I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingStandardResourceBundle");
    // user setting for the split position
    new IntSetting("DIA_PICK_SPLITPOS", null, -1);
  }

  final JTree tree;
  private final Collection listeners = new LinkedList();
  private final ActionToolBar toolBar;
  private final Action clearAction;
  private final JSplitPane splitPane;
  final PickResultPanel detailPanel;

  /**
   * Constructor.
   * @param d initial pick search results.
   */
  public PickResultsPanel(FilePickResult[] d) {
    super();
    setLayout(new BorderLayout());
    tree = new TooltipTree(this);
    JPanel treePanel = new JPanel(new BorderLayout());
    treePanel.add(new JScrollPane(tree), BorderLayout.CENTER);
    clearAction = new ClearSearchAction(this, "clearSelectionAction");
    clearAction.setEnabled(false);
    toolBar = new ActionToolBar();
    toolBar.add(clearAction);
    treePanel.add(toolBar, BorderLayout.SOUTH);
    detailPanel = new PickResultPanel();
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, treePanel, detailPanel);
    add(splitPane, BorderLayout.CENTER);
    tree.addTreeSelectionListener(new TreeSelectionHandler(this));
    // Runs last because it uses the tree, the clear action and the detail panel, which must all
    // exist by then.
    setResults(d);
  }

  /**
   * Sets the result data tree.
   * @param results new result data.
   */
  public final void setResults(FilePickResult[] results) {
    // A null or empty array gives a tree with one visible root holding the "no results" text, and
    // disables the clear action.
    if (results != null && results.length > 0) {
      clearAction.setEnabled(true);
      // The root is hidden so each file appears as a top-level row. getSelectedResult uses root
      // visibility to tell a results tree from the message tree.
      tree.setRootVisible(false);
      DefaultMutableTreeNode root = new DefaultMutableTreeNode();
      for (FilePickResult entry : results) {
        DefaultMutableTreeNode n = new DefaultMutableTreeNode(new FileNode(entry));
        root.add(n);
        addResultNodes(n, entry);
      }
      tree.setModel(new DefaultTreeModel(root));
      detailPanel.clearPick();
      // select the first file
      selectLeaf(tree.getPathForRow(0));
      tree.setShowsRootHandles(true);
      tree.invalidate();
    }
    else {
      clearAction.setEnabled(false);
      tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode(
          I18n.getString("msgNoPickResults"))));
      tree.setRootVisible(true);
      detailPanel.clearPick();
    }
  }

  /**
   * Expands down through nodes with exactly one child and selects the node reached only if it is a
   * leaf. A node with two or more children is just expanded and the selection is left unchanged.
   */
  private void selectLeaf(TreePath path) {
    if (path == null) return;

    DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();

    switch (node.getChildCount()) {

      case 0:
        tree.setSelectionPath(path);
        break;

      case 1:
        tree.expandPath(path);
        selectLeaf(path.pathByAddingChild(node.getFirstChild()));
        break;

      default:
        tree.expandPath(path);
        break;
    }
  }

  /**
   * Children whose resolver has no view get no node of their own. Their descendants are attached
   * to the nearest shown ancestor, so the tree holds only entries with a view.
   */
  private static boolean addResultNodes(DefaultMutableTreeNode parentNode, PickResult parentEntry) {
    final List<PickResult> childEntries = parentEntry.getChildren();
    boolean hasViewEntries = false;
    for (PickResult ce : childEntries) {
      final PropertyResolver pr = ce.getPropertyResolver();
      if (pr != null && pr.getView() != null) {
        hasViewEntries = true;
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(new ViewNode(ce));
        parentNode.add(node);
        addResultNodes(node, ce); // recursive call
      }
      else {
        hasViewEntries = addResultNodes(parentNode, ce); // recursive call
      }
    }
    return hasViewEntries;
  }
  /**
   * Adds a node selection listener
   * @param listener listener to add.
   */
  public final void addListener(NodeSelectionListener listener) {
    listeners.add(listener);
  }

  /**
   * Fires selection events to all node listeners.
   * @param entry selected node.
   */
  protected final void fireSelection(PickResult entry) {
    // Listeners are called in the order they were added. A listener added twice is notified twice.
    for (Iterator i = listeners.iterator(); i.hasNext();) {
      ((NodeSelectionListener)i.next()).onNodeSelected(entry);
    }
  }

  /**
   * Returns the currently selected result.
   * @return result entry, or {@code null}.
   */
  public final PickResult getSelectedResult() {
    final TreePath path = tree.getSelectionPath();
    // A visible root means the message tree, whose only node holds a String and not a ResultNode.
    // The cast below would fail on it.
    if (path == null || tree.isRootVisible()) return null;
    final DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
    // Nodes of a results tree hold FileNode or ViewNode user objects, and both are read here as
    // ResultNode.
    final PickResult entry = ((ResultNode)node.getUserObject()).getEntry();
    return entry;
  }

  /**
   * Gets the tool button tool bar.
   * @return tool bar with buttons for this result panel.
   */
  public final ActionToolBar getToolBar() {
    return toolBar;
  }

  /**
   * Passes the given value to the detail panel.
   * @param options value for the detail panel.
   */
  public final void setOptions(IndexedColor options) {
    detailPanel.setColorScheme(options);
  }

  /**
   * Gets the detail panel.
   * @return detail panel.
   */
  public final PickResultPanel getDetailPanel() {
    return detailPanel;
  }
}
