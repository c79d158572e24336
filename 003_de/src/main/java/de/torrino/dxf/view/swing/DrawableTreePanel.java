/*
 * Swing panel that splits a tree of the current DrawingView's entities, on top, from a
 * PickResultPanel below that shows details of the selected node. The tree model starts on a static
 * placeholder root and switches to a RootTreeNode once setDocument is called. The tree is then
 * rebuilt from the document's (block, entity) pairs whenever the document's panel model notifies
 * this panel. Tree selections go to TreeSelectionHandler2, which fills detailPanel. Divider
 * position and detail settings are persisted through loadPreferences and savePreferences.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfFile;
import de.torrino.util.settings.swing.IntPreference;

import java.awt.BorderLayout;
import java.util.prefs.Preferences;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import unnamed.DrawingView;
import unnamed.EntityStyle;
import unnamed.Pair;
import unnamed.Swatch;
import unnamed.SwatchListener;

public final class DrawableTreePanel extends JPanel implements SwatchListener
{
    /**
     * loadPreferences treats any stored value of zero or less as no saved divider position.
     */
    private static final IntPreference splitPaneSetting = new IntPreference("DRAWABLE_TREE_SPLITPIS", null, -1);

    /**
     * Static, so this placeholder is shared by every panel instance; it is created with
     * allowsChildren false and is shown only until setDocument runs.
     */
    private static final DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("", false);

    private final DefaultTreeModel treeModel;
    private final RootTreeNode treeRoot;

    /**
     * Package-visible so TreeSelectionHandler2 can show or clear pick results in it.
     */
    final PickResultPanel detailPanel;

    private final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    private DrawingView document;

    public DrawableTreePanel(DrawingContext model)
    {
        super(new BorderLayout());

        add(splitPane, BorderLayout.CENTER);

        treeModel = new DefaultTreeModel(rootNode);
        JTree mainTree = new JTree(treeModel);
        // With the root hidden and root handles shown, each top-level entity appears as its own
        // expandable entry.
        mainTree.setRootVisible(false);
        mainTree.setShowsRootHandles(true);
        // Created here but installed as the model root only in setDocument.
        treeRoot = new RootTreeNode();

        detailPanel = new PickResultPanel(true);

        splitPane.setTopComponent(new JScrollPane(mainTree));
        splitPane.setBottomComponent(detailPanel);

        mainTree.addTreeSelectionListener(new TreeSelectionHandler2(this, model));
    }

    public final void loadPreferences(Preferences misc)
    {
        splitPaneSetting.load(misc);
        final int initialPosition = splitPaneSetting.getIntegerValue();
        // A saved pixel position is used only when it is positive; otherwise the divider is placed
        // at 60% of the height of the vertical split.
        if (initialPosition > 0)
        {
            splitPane.setDividerLocation(initialPosition);
        }
        else
        {
            splitPane.setDividerLocation(0.6);
        }
        detailPanel.loadSettings(misc);
    }

    public final void savePreferences(Preferences misc)
    {
        // Stores the absolute pixel position, so the next load restores pixels rather than the 0.6
        // ratio.
        splitPaneSetting.setIntValue(splitPane.getDividerLocation());
        splitPaneSetting.save(misc);
        detailPanel.saveSettings(misc);
    }

    /**
     * Each pair's key must be a DxfFile and its value an EntityStyle; each pair becomes one
     * EntityTreeNode under the root. nodeStructureChanged then tells the JTree to reload
     * everything under the root.
     */
    private void rebuildTree(Iterable entities)
    {
        treeRoot.clearChildren();

        for (Pair pair : (Iterable<Pair>) entities)
        {
            final DxfFile block = (DxfFile) pair.key;
            final EntityStyle entity = (EntityStyle) pair.value;
            treeRoot.addChild(block, entity);
        }

        treeModel.nodeStructureChanged(treeRoot);
    }

    public final void setDocument(DrawingView document)
    {
        // Detaching from the old document first stops it from triggering rebuilds of this panel.
        if (this.document != null)
        {
            this.document.getPanelModel().removeListener(this);
        }
        this.document = document;
        if (document != null)
        {
            document.getPanelModel().addListener(this);
            treeModel.setRoot(treeRoot);
            rebuildTree(document.getEntities());
        }
        else
        {
            // With no document the root is emptied but kept as the model root, so the tree shows
            // nothing instead of the placeholder.
            treeRoot.clearChildren();
            treeModel.setRoot(treeRoot);
        }
    }

    @Override
    public final void swatchAdded(Swatch addedPalette)
    {
        // Both notifications rebuild the whole tree; the listener is registered only while
        // document is non-null, since setDocument removes it from the old panel model before
        // switching.
        rebuildTree(document.getEntities());
    }

    @Override
    public final void changed()
    {
        rebuildTree(document.getEntities());
    }
}
