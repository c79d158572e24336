/*
 * Shows loaded DXF documents as a JTree above a PickResultPanel in a vertical split. setDocuments
 * builds the tree, maps DXF objects to their tree nodes in nodeMap, rebuilds the search-by-type
 * menu and resets the history. Each tree selection passes through updateSelection, which fills the
 * detail panel, notifies EntityVisitor listeners and records the path. BackwardAction and
 * ForwardAction walk that history with navigating set, so their own selections are not recorded.
 * SwatchModel notifications and divider restoring are deferred with invokeLater.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.PropertyContributor;
import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.i18n.I18n;
import de.torrino.util.settings.swing.IntPreference;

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
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import unnamed.AcadColor;
import unnamed.CollectionUtils;
import unnamed.Predicate;
import unnamed.LocalizedMenu;
import unnamed.SwatchListener;
import unnamed.Swatch;
import unnamed.SwatchModel;
import unnamed.TreeSearch;

public class StructureTreePanel extends JPanel implements SwatchListener {
    static {
        I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingBasicResourceBundle");
        I18n.addAppResourceBase("de.torrino.dxf.view.swing.combined.SwingCombiResourceBundle");
    }

    /**
     * Divider position, -1 by default; loadPreferences reads it, and savePreferences stores the
     * current divider location into it.
     */
    static final IntPreference splitPosSetting = new IntPreference("DXF_STRUCTURE_TREE_SPLITPIS", null, -1);

    private final Collection listeners = new LinkedList();
    final JSplitPane splitPane;
    final PickResultPanel detailPanel;
    /**
     * Maps each DxfObjectBase to its DxfTreeNode; rebuilt by setDocuments and read by select and
     * LinkListener.
     */
    final Map nodeMap = new HashMap();
    final JTree tree;
    final DefaultTreeModel treeModel;
    /**
     * Shared placeholder root that allows no children, shown until setDocuments installs a
     * RootNode.
     */
    private static final DefaultMutableTreeNode emptyRoot = new DefaultMutableTreeNode("", false);

    final ResourcedAction backAction = new BackwardAction(this, "tbDxfTreeBackward");

    final ResourcedAction forwardAction = new ForwardAction(this, "tbDxfTreeForward");
    private SwatchModel dataSource;

    /**
     * TreePath entries of visited selections; historyIndex points at the current one and is -1
     * while the list is empty.
     */
    final ArrayList history = new ArrayList();
    int historyIndex = -1;
    /**
     * Set by BackwardAction and ForwardAction while they change the selection, so updateSelection
     * does not record their steps.
     */
    boolean navigating = false;
    private final LocalizedMenu searchTypeMenu;

    final FindAgainAction treeMenuItem = new FindAgainAction(this);
    static final Pattern spacePattern = Pattern.compile(" ");
    private Predicate sortOrder = Predicate.ALWAYS;

    static final Comparator nodeComparator = new FontNameComparator();
    static final Comparator typeComparator = new ImageDefNameComparator();


    public StructureTreePanel() {
        super(new BorderLayout());
        this.splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        add(splitPane, BorderLayout.CENTER);
        this.treeModel = new DefaultTreeModel(emptyRoot);
        this.tree = new JTree(treeModel);
        // The hidden root lets each document node appear as a top-level entry with its own expand
        // handle.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setLargeModel(true);
        tree.setMinimumSize(new Dimension(100, 100));
        detailPanel = new PickResultPanel();
        detailPanel.addListener(new LinkListener(this));

        splitPane.setTopComponent(new JScrollPane(tree));
        splitPane.setBottomComponent(detailPanel);
        splitPane.setResizeWeight(.5);

        // SelectionChangeListener is LayerTree's; a new selection here updates details and history.
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // getNewLeadSelectionPath is null when the selection is cleared, and
                // updateSelection turns that into clearing the details and the history.
                updateSelection(StructureTreePanel.this, e.getNewLeadSelectionPath());
            }
        });
        // Both start disabled because the history is empty; updateSelection enables them as
        // entries appear.
        forwardAction.setEnabled(false);
        backAction.setEnabled(false);

        final JPopupMenu treeMenu = new JPopupMenu();
        treeMenu.add(new SearchHandleAction(this, "miSearchForHandle"));
        treeMenu.add(new SearchLineAction(this, "miSearchForLine"));
        treeMenu.addSeparator();
        searchTypeMenu = new LocalizedMenu("menuSearchForType");
        treeMenu.add(searchTypeMenu);
        treeMenu.add(treeMenuItem);

        tree.addMouseListener(new PopupMouseListener(new PopupMenuHolder(this, treeMenu)));
    }

    /**
     * Recursively maps a key, the node's handle printed with %d and followed by sep, to its DXF
     * object, so the handle must be an integer type. For example, handle 42 with sep " " gives "42
     * ". A repeated key keeps the last object visited.
     */
    static void collectNodes(Map nodes, DxfTreeNode node, String sep) {
        final DxfObjectBase s = node.getBlock();
        if (s != null) {
            nodes.put(String.format("%d%s", s.getHandle(), sep), s);
        }
        for (int i = 0, c = node.getChildCount(); i < c; i++) {
            collectNodes(nodes, (DxfTreeNode) node.getChildAt(i), sep);
        }
    }

    /**
     * An object missing from nodeMap clears the selection, which through the selection listener
     * also clears the details and the history; otherwise the path is scrolled into view before it
     * is selected.
     */
    public final void select(DxfObjectBase s) {
        DxfTreeNode node = (DxfTreeNode) nodeMap.get(s);
        if (node == null) {
            tree.setSelectionPath(null);
        } else {
            final TreeNode[] path = treeModel.getPathToRoot(node);
            final TreePath tp = new TreePath(path);
            tree.scrollPathToVisible(tp);
            tree.setSelectionPath(tp);
        }
    }

    private void notifyListeners(DxfObjectBase s) {
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            final EntityVisitor visitor = (EntityVisitor) i.next();
            visitor.visit(s);
        }
    }

    public final void addListener(EntityVisitor visitor) {
        listeners.add(visitor);
    }

    /**
     * Unregisters from the previous model before registering with the new one; passing null just
     * detaches.
     */
    public final void setDataSource(SwatchModel dataSource) {
        if (this.dataSource != null) {
            this.dataSource.removeListener(this);
        }
        this.dataSource = dataSource;
        if (this.dataSource != null) {
            this.dataSource.addListener(this);
        }
    }

    @Override
    public final void swatchAdded(Swatch swatch) {
        // The refresh is queued with invokeLater instead of run here, so it runs on the event
        // thread whichever thread calls.
        SwingUtilities.invokeLater(new SelectionRefreshRunnable(this));
    }

    @Override
    public final void changed() {
        SwingUtilities.invokeLater(new SelectionUpdateRunnable(this));
    }

    /**
     * The stored divider position is applied later by RestoreDividerRunnable through invokeLater,
     * not during this call.
     */
    public final void loadPreferences(Preferences prefs) {
        splitPosSetting.load(prefs);
        SwingUtilities.invokeLater(new RestoreDividerRunnable(this));
        detailPanel.loadSettings(prefs);
    }

    public final void savePreferences(Preferences prefs) {
        // The live divider location is copied into the setting first, so save writes the current
        // value.
        splitPosSetting.setIntValue(splitPane.getDividerLocation());
        splitPosSetting.save(prefs);
        detailPanel.saveSettings(prefs);
    }

    public final void setFilter(AcadColor color) {
        detailPanel.setPalette(color);
    }

    public final Action getBackAction() {
        return backAction;
    }

    public final Action getForwardAction() {
        return forwardAction;
    }
    
    @SuppressWarnings("unchecked")
	public final void setDocuments(DxfFile... documents) {
        RootNode node = new RootNode(sortOrder, documents);
        treeModel.setRoot(node);
        nodeMap.clear();
        for (Object child : CollectionUtils.enumerationToIterable(node.children())) {
            indexNodes((DocumentNode) child);
        }
        searchTypeMenu.removeAll();
        final RootNode root = (RootNode) treeModel.getRoot();
        if (root != null && !root.children.isEmpty()) {
            // The TreeSet sorts type names and drops duplicates, so each type gets one
            // FindNodeAction; for example, LINE, CIRCLE, LINE become CIRCLE, LINE.
            final Set set = new TreeSet();
            for (Iterator it = root.children.iterator(); it.hasNext();) {
                final DocumentNode documentNode = (DocumentNode) it.next();
                collectTypes(documentNode, set);
            }
            for (Iterator it = set.iterator(); it.hasNext();) {
                final String type = (String) it.next();
                searchTypeMenu.add(new FindNodeAction(this, type));
            }
        }
        history.clear();
        historyIndex = -1;
    }
    
    /**
     * Adds the type name of this node's block and recurses only into children that are
     * DxfTreeNode; other child kinds are skipped.
     */
    private static void collectTypes(final DxfTreeNode node, final Set col) {
        final DxfObjectBase s = node.getBlock();
        if (s != null) {
            col.add(s.getTypeName());
        }
        if (node.getAllowsChildren()) {
            for (Enumeration enumeration = node.children(); enumeration.hasMoreElements();) {
                final Object o = enumeration.nextElement();
                if (o instanceof DxfTreeNode) {
                    collectTypes((DxfTreeNode) o, col);
                }
            }
        }
    }

    /**
     * Keys on getInfo rather than getBlock and maps only infos that are DxfObjectBase; every child
     * is cast to DxfTreeNode. If one object appears under two nodes, the later node wins.
     */
    private void indexNodes(DxfTreeNode node) {
        final PropertyContributor p = node.getInfo();
        if (p != null && p instanceof DxfObjectBase) {
            final DxfObjectBase s = (DxfObjectBase) p;
            nodeMap.put(s, node);
        }

        if (node.getAllowsChildren()) {
            for (Enumeration enumeration = node.children(); enumeration.hasMoreElements();) {
                final DxfTreeNode child = (DxfTreeNode) enumeration.nextElement();
                indexNodes(child);
            }
        }
    }

    public final void setColorFilter(Color color) {
        final AcadColor filter = AcadColor.fromColor(color);
        detailPanel.setPalette(filter);
    }

    /**
     * Searches forward from the selected node. If nothing is found, a second search starts from
     * the beginning, so the search wraps around; with no selection, only one search runs from the
     * start.
     */
    static TreeNode findNextNode(StructureTreePanel panel, Predicate filter) {
        final TreePath selectionPath = panel.tree.getSelectionPath();
        final TreeNode start = selectionPath != null
                ? (TreeNode) selectionPath.getLastPathComponent()
                : null;
        TreeNode found = TreeSearch.findNext(panel.treeModel, start, filter);
        if (selectionPath != null && found == null) {
            // nothing found after the selection: search again from the beginning
            found = TreeSearch.findNext(panel.treeModel, null, filter);
        }
        return found;
    }

    static void updateSelection(StructureTreePanel panel, TreePath path) {
        if (path != null) {
            final DxfTreeNode node = (DxfTreeNode) path.getLastPathComponent();
            if (node != null && node.getInfo() != null) {
                panel.detailPanel.showPickResult(node.getDocument(), node.getInfo(), node.getStyle(), null,
                        node.getLayer());
                panel.notifyListeners(node.getBlock());
            } else {
                panel.detailPanel.clear();
                panel.notifyListeners(null);
            }
            // Worked case: with history [A,B,C] at index 0, the user selects D. B and C are
            // dropped, giving [A,D] at index 1, so back is enabled and forward disabled.
            if (!panel.navigating) {
                // drop the entries after the current position before appending
                while (panel.historyIndex < panel.history.size() - 1) {
                    panel.history.remove(panel.history.size() - 1);
                }
                panel.history.add(path);
                panel.historyIndex = panel.history.size() - 1;
            }
        } else {
            // Clearing the selection also empties the details and the history.
            panel.detailPanel.clear();
            panel.notifyListeners(null);
            panel.history.clear();
            panel.historyIndex = -1;
        }
        // Back needs an entry before the current one and forward one after it; with an empty
        // history, index -1 and size 0 disable both.
        panel.backAction.setEnabled(panel.historyIndex > 0);
        panel.forwardAction.setEnabled(panel.historyIndex < panel.history.size() - 1);
    }

    /**
     * Returns the index of the candidate sharing the longest prefix with the given text.
     *
     * @param candidates candidate strings
     * @param text text to match
     * @return index of the best candidate, or -1 if there are no candidates
     */
    static int findBestMatch(String[] candidates, String text) {
        // Counts the common leading characters of each candidate in turn; only a strictly longer
        // prefix replaces the best, so ties keep the earlier candidate. A full match of text
        // returns at once: for LINE, LAYER and LWPOLYLINE with text LAY, LINE scores 1 and LAYER
        // scores 3, returning 1. Empty text returns 0.
        final int length = text.length();
        int bestLength = -1;
        int bestIndex = -1;
        for (int i = 0; i < candidates.length; i++) {
            final String candidate = candidates[i];
            final int min = Math.min(candidate.length(), text.length());
            int common = 0;
            while (common < min && candidate.charAt(common) == text.charAt(common)) {
                common++;
            }
            if (common > bestLength) {
                bestIndex = i;
                bestLength = common;
                if (common == length) {
                    return bestIndex;
                }
            }
        }
        return bestIndex;
    }
}
