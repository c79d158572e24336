/*
 * Swing panel that lists pick results as a tree on the left, with a detail panel on the right in a
 * split pane. setResults rebuilds the tree model. A visible root holding a message marks the empty
 * state, and TooltipTree, TreeSelectionHandler and getSelectedItem all check for it. Tree
 * selection goes through TreeSelectionHandler, which fills detailPanel and calls notifyListeners.
 * A clear action in the toolbar resets the panel to empty.
 */
package de.torrino.dxf.view.swing;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import de.torrino.util.settings.swing.IntPreference;

import unnamed.AcadColor;
import unnamed.EntityNode;
import unnamed.EntityStyle;
import unnamed.LayerNode;

public final class PickResultsPanel extends JPanel {

    static {
        de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingStandardResourceBundle");
        // Creates the preference for the split position with a default of -1. The instance is not
        // kept here.
        new IntPreference("DIA_PICK_SPLITPOS", null, -1);
    }

    private final Collection listeners = new LinkedList();

    /**
     * Package-visible so TreeSelectionHandler and the other helpers in the package can reach it.
     */
    final JTree tree;

    private final SearchToolBar toolbar;

    private final Action clearAction;

    private final JSplitPane splitPane;

    final PickResultPanel detailPanel;

    public PickResultsPanel(final LayerNode[] results) {
        super();

        setLayout(new BorderLayout());

        tree = new TooltipTree(this);
        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(new JScrollPane(tree), BorderLayout.CENTER);

        clearAction = new ClearSelectionAction(this, "clearSelectionAction"); 
        clearAction.setEnabled(false);
        toolbar = new SearchToolBar();
        toolbar.add(clearAction);
        leftPanel.add(toolbar, BorderLayout.SOUTH);

        detailPanel = new PickResultPanel();

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, leftPanel, detailPanel);
        add(splitPane, BorderLayout.CENTER);

        tree.addTreeSelectionListener(new TreeSelectionHandler(this));

        // The constructor uses the same path as later updates, so null or empty input shows the
        // placeholder at once.
        setResults(results);
    }

    public final void setResults(LayerNode[] results) {
        if (results == null || results.length <= 0) {
            // no results
            clearAction.setEnabled(false);
            // The placeholder root holds a String rather than a TreeUserObject. Its visibility is
            // the flag the other classes use to skip casts.
            tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode(de.torrino.i18n.I18n.getString("msgNoPickResults"))));
            tree.setRootVisible(true);
            detailPanel.clear();
        }

        else {
            clearAction.setEnabled(true);
            tree.setRootVisible(false);

            // create file nodes
            DefaultMutableTreeNode root = new DefaultMutableTreeNode();
            for (int i = 0; i < results.length; ++i) {
                LayerNode pr = results[i];
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(new FileNode2(pr));
                root.add(node);
                // add entity nodes
                addNodes(node, pr);
            }

            tree.setModel(new DefaultTreeModel(root));
            detailPanel.clear();
            // Row 0 is the first file node, because the root is hidden.
            selectLeaf(tree.getPathForRow(0));
            tree.setShowsRootHandles(true);
            tree.invalidate();
        }
    }

    /**
     * Walks down chains of single children and selects the leaf at the end. For example, a file
     * with one entity that has no children selects that entity. A node with several children is
     * only expanded, and nothing is selected.
     */
    private void selectLeaf(final TreePath parentPath) {
        if (parentPath != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)parentPath.getLastPathComponent();
            switch (node.getChildCount()) {
            case 0:
                tree.setSelectionPath(parentPath);
                break;
            case 1:
                // expand and descend
                tree.expandPath(parentPath);
                selectLeaf(parentPath.pathByAddingChild(node.getFirstChild()));
                break;
            default:
                // several children: just expand
                tree.expandPath(parentPath);
            }
        }
    }

    /**
     * Only children whose entity has a non-null getTrueColor get a tree node, and each such node
     * is filled recursively. The descendants of a skipped child are attached to the current node
     * instead, so filtered levels collapse upward.
     */
    private static boolean addNodes(DefaultMutableTreeNode node, EntityNode parent) {
        boolean result = false;
        for (Iterator i = parent.getChildren().iterator(); i.hasNext(); ) {
            boolean addme = false;
            EntityNode child = (EntityNode) i.next();
            // check if the child has a drawing element
            EntityStyle n = child.createEntity();
            if (n != null && n.getTrueColor() != null) {
                addme = true;
                result = true;
            } else {
                // do not show
                // add eventual children (valid DrawingElements)
                result = addNodes(node, child);
            }
            if (addme) {
                DefaultMutableTreeNode tn = new DefaultMutableTreeNode(new ResultItemNode(child));
                node.add(tn);
                addNodes(tn, child);
            }
        }
        return result;
    }

    public final void addListener(ResultCallback listener) {
        listeners.add(listener);
    }

    /**
     * Listeners are called in registration order, and a null argument means no selection.
     */
    protected final void notifyListeners(EntityNode res) {
        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
            ResultCallback l = (ResultCallback)i.next();
            l.accept(res);
        }
    }

    public final EntityNode getSelectedItem() {
        TreePath path = tree.getSelectionPath();
        // While the placeholder is shown, nothing counts as selected, even if its root row is.
        if (path != null && !tree.isRootVisible()) {
            TreeUserObject u = (TreeUserObject)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
            return u.getItem();
        }
        return null;
    }

    /**
     * Returns the panel's toolbar.
     * @return the panel's toolbar
     */
    public final SearchToolBar getToolbar() {
        return toolbar;
    }

    public final void setDetails(final AcadColor details) {
        detailPanel.setPalette(details);

    }

    public final PickResultPanel getDetailPanel() {
        return detailPanel;
    }

}
