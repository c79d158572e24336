/*
 * Shows the loaded document's drawables in a JTree above a detail panel, inside a vertical split
 * pane. Setting a document registers the panel as a listener on the document's view models. It
 * also fills a RootTreeNode with one entity node per file/properties pair, and each layer change
 * or refresh rebuilds that tree from scratch. Tree selections go to a TreeSelectionHandler2, which
 * uses the given TreePathResolver and writes into the detail panel. The divider position and the
 * detail panel's column widths are kept in preferences through loadSettings and saveSettings.
 */
package de.torrino.dxf.view.swing;

import java.awt.BorderLayout;
import java.util.prefs.Preferences;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import de.torrino.dxf.file.DxfFile;
import de.torrino.util.settings.swing.IntSetting;
import unnamed.LayerListener2;
import unnamed.Pair;
import unnamed.PropertyResolver;
import unnamed.SwatchIcon;
import unnamed.ViewDocument;

/**
 * A panel for displaying the drawables in a tree view.
 */
public final class DrawableTreePanel extends JPanel implements LayerListener2 {
    /**
     * Stored divider position in pixels; the default of -1 means no saved value, which
     * loadSettings turns into a proportional position.
     */
    private static final IntSetting splitPosSetting =
            new IntSetting("DRAWABLE_TREE_SPLITPIS", null, -1);
    /**
     * Placeholder root used until a document is set; it allows no children, so the tree starts out
     * showing nothing.
     */
    private static final DefaultMutableTreeNode EMPTY_ROOT =
            new DefaultMutableTreeNode("", false);

    private final DefaultTreeModel treeModel;
    private final RootTreeNode rootNode;
    /**
     * Package-visible so the selection handler can show or clear pick results in it.
     */
    final PickResultPanel detailPanel;
    private final JSplitPane splitPane;
    private ViewDocument document;

    public DrawableTreePanel(TreePathResolver pathResolver) {
        super(new BorderLayout());

        // create split pane
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        add(splitPane, BorderLayout.CENTER);

        // tree view
        treeModel = new DefaultTreeModel(EMPTY_ROOT);

        JTree jt = new JTree(treeModel);
        // The root stays hidden, so the entity nodes appear as top-level rows, and root handles
        // give them expand controls.
        jt.setRootVisible(false);
        jt.setShowsRootHandles(true);

        // Created once and reused: setDocument installs it as the model root, and rebuildTree only
        // replaces its children.
        rootNode = new RootTreeNode();

        // detail view
        detailPanel = new PickResultPanel(true);

        // glue all together
        splitPane.setTopComponent(new JScrollPane(jt));
        splitPane.setBottomComponent(detailPanel);

        jt.addTreeSelectionListener(new TreeSelectionHandler2(this, pathResolver));
    }

    public final void loadSettings(Preferences node) {
        splitPosSetting.load(node);
        int width = splitPosSetting.getValue();
        // A stored value of 0 or less, including the -1 default, falls back to placing the divider
        // at 60% of the pane height.
        if (width > 0) {
            splitPane.setDividerLocation(width);
        } else {
            splitPane.setDividerLocation(.6);
        }
        detailPanel.loadColumnWidths(node);
    }

    public final void saveSettings(Preferences node) {
        // Saves the current pixel location, so the next loadSettings restores the exact position
        // rather than a proportion.
        splitPosSetting.setValue(splitPane.getDividerLocation());
        splitPosSetting.save(node);
        detailPanel.saveColumnWidths(node);
    }

    // add & remove entries

    private void rebuildTree(Iterable<Pair> pairs) {
        // Old entity nodes and their lazily loaded children are dropped; the new nodes reload
        // children from the resolvers on demand.
        rootNode.clear();
        for (Pair pair : pairs) {
            rootNode.addEntity((DxfFile) pair.file, (PropertyResolver) pair.properties);
        }
        // Tells the JTree that the whole structure below the root changed, so it rereads every
        // child instead of relying on cached nodes.
        treeModel.nodeStructureChanged(rootNode);
    }

    // document maintenance

    public final void setDocument(ViewDocument document) {
        // Unregister from the previous document first so its view-model events no longer trigger
        // rebuilds here.
        if (this.document != null) {
            this.document.getViewModels().removeListener(this);
        }
        this.document = document;
        if (document != null) {
            this.document.getViewModels().addListener(this);
            // Installing the shared root replaces the empty placeholder set in the constructor.
            treeModel.setRoot(rootNode);
            rebuildTree(document.getPairs());
        } else {
            // With no document, the tree keeps the real root but gives it no children.
            rootNode.clear();
            treeModel.setRoot(rootNode);
        }
    }

    // interface LayerListener2

    @Override
    public final void layerChanged(SwatchIcon newColor) {
        // The new color is not used; any layer change triggers a full rebuild from the current
        // document's pairs.
        rebuildTree(document.getPairs());
    }

    @Override
    public final void refresh() {
        rebuildTree(document.getPairs());
    }
}
