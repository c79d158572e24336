package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.view.LayerVisibilityChangeListener;
import de.torrino.dxf.view.LayerVisibilityManager;
import unnamed.Worker;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Displays all layers of a set of <CODE>DxfFiles</CODE>
 * and lets the user switch the layers on or off, thereby changing the settings of a
 * <CODE>LayerVisibilityManager</CODE>.
 */
public class LayerListSwing extends JTree implements LayerVisibilityChangeListener {

    /**
     * Common interface for file and layer nodes, so the renderer, mouse handler and tooltips can
     * cast any node in the tree to it.
     */
    private interface VisibilityNode {
        boolean isVisible();
        void setVisible(boolean flag);
        void toggle();

        String getToolTip();
    }

    private final class LayerNode extends DefaultMutableTreeNode implements LayerVisibilityChangeListener, VisibilityNode {
        private final DxfLAYER layer;

        public LayerNode(DxfLAYER layer) {
            super(layer.getDisplayName());
            this.layer = layer;
        }

        public final boolean getAllowsChildren() {
            return false;
        }

        public final boolean isVisible() {
            // Layer visibility is not cached in the node; it is always read from the manager.
            return LayerListSwing.this.manager.getLayerVisibility(layer);
        }

        public final void setVisible(boolean flag) {
            // The manager is only called when the value differs, so setting an unchanged state
            // triggers no change event.
            if (LayerListSwing.this.manager.getLayerVisibility(layer) != flag) {
                LayerListSwing.this.manager.setLayerVisibility(layer, flag);
            }
        }

        public final void toggle() {
            setVisible(!LayerListSwing.this.manager.getLayerVisibility(layer));
        }

        public final void layerVisibilityChanged(LayerVisibilityManager manager, DxfLAYER iLayer, String iFilename, boolean iVisibility) {
            // Compared by identity, so only the node for that exact layer object repaints. A
            // global change with a null layer matches no node.
            if (layer == iLayer) {
                ((LayerTreeModel) LayerListSwing.this.getModel()).nodeChanged(this);
            }
        }

        public final void resetLayers(LayerVisibilityManager manager) {
        }

        public final Object clone() {
            // The copy has no parent and is not registered with the manager as a listener.
            return LayerListSwing.this.new LayerNode(layer);
        }

        public final String getToolTip() {
            return null;
        }
    }

    private final class FileNode extends DefaultMutableTreeNode implements VisibilityNode {
        private String fileName;
        private boolean visible = true;

        public FileNode(String fileName) {
            int separator;

            this.fileName = fileName;
            // Strips the directory part, taking whichever of the platform separator and '/' comes
            // last, e.g. "dir/a.dxf" and "/a.dxf" show "a.dxf".
            if ((separator = Math.max(fileName.lastIndexOf(File.separator), fileName.lastIndexOf('/'))) >= 0) {
                setUserObject(fileName.substring(separator + 1));
            } else {
                setUserObject(fileName);
            }
        }

        public final boolean getAllowsChildren() {
            return true;
        }

        public final boolean isVisible() {
            return visible;
        }

        public final Object clone() {
            // Built from the shown short name, so the copy's tooltip is the short name, not the
            // full path.
            return LayerListSwing.this.new FileNode(((String) getUserObject()));
        }

        public final void toggle() {
            setVisible(!visible);
        }

        public final void setVisible(boolean flag) {
            if (visible != flag) {
                // The flag is stored before the children are visited. Layer children then forward
                // the new state to the manager one by one.
                visible = flag;
                ((LayerTreeModel) LayerListSwing.this.getModel()).nodeChanged(this);
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    ((VisibilityNode) getChildAt(i)).setVisible(flag);
                }
            }
        }

        public final String getToolTip() {
            return fileName;
        }
    }

    private final class LayerTreeModel extends DefaultTreeModel {
        public LayerTreeModel(LayerVisibilityManager manager) {
            // With asksAllowsChildren set to true, file nodes appear as folders even without
            // layers, and layer nodes appear as leaves.
            super(buildRoot(manager), true);
        }
    }

    private static final class LayerCellRenderer extends JCheckBox implements TreeCellRenderer {
        public LayerCellRenderer() {
            setOpaque(false);
        }

        public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // Every node must implement VisibilityNode. The same checkbox is reused for every
            // cell.
            setSelected(((VisibilityNode) value).isVisible());
            setText(value.toString());
            return this;
        }
    }

    /** the Layer Visibility Manager we're using */
    LayerVisibilityManager manager;

    /**
     * Creates a new layer tree and assigns a <CODE>LayerVisibilityManager</CODE> to it.
     * @param manager the <CODE>LayerVisibilityManager</CODE> to be displayed
     */
    public LayerListSwing(LayerVisibilityManager manager) {
        // Starts with no root; the real model is installed by setLayerVisibilityManager.
        super(((TreeNode) null));

        setRootVisible(false);
        setCellRenderer(new LayerCellRenderer());
        // A click count that is never reached disables expand or collapse on multiple clicks, so
        // clicks only toggle visibility.
        setToggleClickCount(Integer.MAX_VALUE);
        addMouseListener(new MouseAdapter() {
            public final void mousePressed(MouseEvent e) {
                TreePath selPath;

                // A press on a file node toggles it and cascades to all its layers.
                if ((selPath = getPathForLocation(e.getX(), e.getY())) != null) {
                    VisibilityNode node;

                    node = (VisibilityNode) selPath.getLastPathComponent();
                    node.toggle();
                }
            }
        });
        ToolTipManager.sharedInstance().registerComponent(this);
        setLayerVisibilityManager(manager);
    }

    /** Creates the tree nodes from the layer visibility manager */
    private DefaultMutableTreeNode buildRoot(LayerVisibilityManager manager) {
        DefaultMutableTreeNode root;
        String[] files;

        // With exactly one file, that file node is the (hidden) root, so its layers show at top
        // level. With zero files, an empty "<root>" results.
        if ((files = manager.getFilenames()).length == 1) {
            FileNode fileNode;
            DxfLAYER[] fileLayers;

            root = fileNode = new FileNode(files[0]);
            fileLayers = manager.getLayers(files[0]);
            for (int j = 0; j < fileLayers.length; j++) {
                LayerNode newNode = new LayerNode(fileLayers[j]);
                // Each layer node listens itself, so it repaints when its layer changes from
                // elsewhere.
                manager.addLayerVisibilityChangeListener(newNode);
                fileNode.add(newNode);
            }
        } else {
            // Synthetic parent for several files; it is never shown because the root is hidden.
            root = new FileNode("<root>");
            for (int i = 0; i < files.length; i++) {
                FileNode fileNode;
                DxfLAYER[] fileLayers;

                fileNode = new FileNode(files[i]);
                fileLayers = manager.getLayers(files[i]);
                for (int j = 0; j < fileLayers.length; j++) {
                    LayerNode newNode = new LayerNode(fileLayers[j]);
                    manager.addLayerVisibilityChangeListener(newNode);
                    fileNode.add(newNode);
                }
                root.add(fileNode);
            }
        }
        return root;
    }

    public String getToolTipText(MouseEvent e) {
        TreePath selPath;

        if ((selPath = getPathForLocation(e.getX(), e.getY())) != null) {
            VisibilityNode node;

            node = (VisibilityNode) selPath.getLastPathComponent();
            return node.getToolTip();
        }
        return null;
    }

    /**
     * Let the list revert the layer visibility
     */
    public void invertSelections() {
        if (manager != null) {
            manager.globalToggleVisibility();
        }
    }

    /**
     * Let the list select all layers
     */
    public void selectAll() {
        if (manager != null) {
            manager.globalSetVisibility(true);
        }
    }

    /**
     * Sets a new <CODE>LayerVisibilityManager</CODE> to the list.
     * @param manager the new <CODE>LayerVisibilityManager</CODE> to be used from now on
     */
    public void setLayerVisibilityManager(LayerVisibilityManager manager) {
        if (this.manager != null) {
            this.manager.removeLayerVisibilityChangeListener(this);
            if (getModel() != null && getModel().getRoot() instanceof TreeNode) {
                unregisterNodes(this.manager, (TreeNode) getModel().getRoot());
            }
        }
        this.manager = manager;
        removeAll();
        if (manager != null) {
            setModel(new LayerTreeModel(manager));
            // Root handles are shown only when there are several file nodes to collapse.
            setShowsRootHandles(manager.getFilenames().length > 1);
            // Expanding from the last row upward keeps the indices of rows not yet visited stable
            // while new rows appear below.
            for (int r = getRowCount() - 1; r >= 0; r--) {
                if (isCollapsed(r)) {
                    expandRow(r);
                }
            }
            this.manager.addLayerVisibilityChangeListener(this);
        } else {
            setModel(null);
        }
    }

    /** Removes all layer nodes below the given node from the manager's listeners */
    private void unregisterNodes(LayerVisibilityManager oldManager, TreeNode node) {
        if (node instanceof LayerNode) {
            oldManager.removeLayerVisibilityChangeListener((LayerNode) node);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            unregisterNodes(oldManager, node.getChildAt(i));
        }
    }

    public void resetLayers(final LayerVisibilityManager manager) {
        // The tree is rebuilt on the event dispatch thread, as Swing components are meant to be
        // changed there.
        Worker.invokeOnEdt(new Runnable() {
            public final void run() {
                setLayerVisibilityManager(manager);
            }
        });
    }

    /**
     * Called upon layer visibility changes. You have to add this object to the layer visibility
     * manager for this to work properly.
     *
     * @param manager the <CODE>LayerVisibilityManager</CODE> reporting the change
     * @param iFilename the file name of the file where the visibility was changed,
     *                 or <CODE>null</CODE>, if this is a global change
     * @param iLayer the <CODE>DxfLayer</CODE> where the visibility was changed,
     *               or <CODE>null</CODE>, if this was a global change
     */
    public void layerVisibilityChanged(LayerVisibilityManager manager,
                                       DxfLAYER iLayer,
                                       String iFilename,
                                       boolean iVisibility) {
        // for the moment, we ignore these changes
    }

    /** Fills the background before painting */
    protected void paintComponent(Graphics g) {
        // The renderer checkboxes are non-opaque, so this fill is what shows behind them.
        g.setColor(getBackground());
        Rectangle clipBounds = new Rectangle(0, 0, getWidth(), getHeight());
        g.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
        super.paintComponent(g);
    }
}
