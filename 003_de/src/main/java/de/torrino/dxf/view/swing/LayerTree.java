/*
 * Shows the layers of a LayerGroupSource as a JTree of group and layer nodes, and owns the actions
 * that change or select those layers. setLayerSource installs a LayerTreeModel for the source,
 * restores each container's expansion state and registers the tree as a listener. createRootNode,
 * addGroupNodes and addLayerNodes build the node hierarchy, and each layer node is also registered
 * with the source. The actions work on the current selection through forEachSelected or replace it
 * through selectMatching. updateActionStates enables the selection-dependent actions only while
 * something is selected.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Visibility;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import unnamed.AcadColor;
import unnamed.Config;
import unnamed.Consumer;
import unnamed.LayerChangeListener;
import unnamed.LayerGroup;
import unnamed.LayerGroupSource;
import unnamed.Predicate;
import unnamed.Worker;

/**
 * JTree-Darstellung von Layergruppen.
 *
 */
public final class LayerTree extends JTree implements LayerChangeListener {
    /**
     * Read once from Config, with 4 as the default when no value is set.
     */
    static final int layerIconGap = Config.getInt("layer.list.icon.gap", 4);
    /**
     * Shared filter instances, created once and used by every tree.
     */
    public static final Predicate acceptAll = new AcceptAllFilter();
    public static final Predicate thawedFilter = new ExpandedFilter();
    public static final Predicate frozenFilter = new NotExpandedFilter();
    public static final Predicate visibleFilter = new VisibleFilter();
    public static final Predicate selectedFilter = new HiddenFilter();

    /**
     * Each action gets this tree and a resource key for its name and description.
     */
    private Action turnAllOnAction = new EnableAction(this, "LayerListSwing:acAllOn");
    private Action turnAllOffAction = new DisableAction(this, "LayerListSwing:acAllOff");
    private Action invertOnAction = new FlipFlagAction(this, "LayerListSwing:acInvertOn");
    private Action allThawedAction = new ToggleFlagAction(this, "LayerListSwing:acAllThawed");
    private Action allFrozenAction = new FreezeAllAction(this, "LayerListSwing:acAllFrozen");
    private Action invertFrozenAction = new InvertFrozenAction(this, "LayerListSwing:acInvertFrozen");
    private Action allVisibleAction = new ThawAction(this, "LayerListSwing:acAllVisible");
    private Action revertAction = new ToggleAction(this, "LayerListSwing:acRevert");
    private Action selectAllAction = new SetModeDefaultAction(this, "LayerListSwing:acSelectAll");
    private Action selectOnAction = new SetModeFourthAction(this, "LayerListSwing:acSelectOn");
    private Action selectOffAction = new SetModeFifthAction(this, "LayerListSwing:acSelectOff");
    private Action selectFrozenAction = new SetModeSecondAction(this, "LayerListSwing:acSelectFrozen");
    private Action selectThawedAction = new SetModeThirdAction(this, "LayerListSwing:acSelectThawed");

    /**
     * Die Aktionen, die von der Selektion abhängen.
     */
    private final Action[] actions = {
            turnAllOnAction,
            turnAllOffAction,
            invertOnAction,
            allFrozenAction,
            allThawedAction,
            invertFrozenAction,
            allVisibleAction,
            revertAction
    };

    /**
     * The source currently shown, or null when the tree is empty. setLayerSource keeps the
     * listener registration in step with this field.
     */
    LayerGroupSource layerSource;
    /**
     * The show flags and the view color are only stored here and trigger a repaint when set. This
     * class does not read them itself.
     */
    boolean showFrozen = true;
    boolean showHidden = true;
    AcadColor viewSettings = AcadColor.getBlack();

    /**
     * Adds one LayerNode per layer under parentNode and registers each node with the source, so
     * the node is told about changes directly. Every element must be a DxfLAYER, or the cast
     * fails.
     */
    void addLayerNodes(final LayerGroupSource dxfFile,
                       final Iterable layers,
                       final DefaultMutableTreeNode parentNode) {

        for (final Object o : layers) {
            final DxfLAYER layer = (DxfLAYER) o;
            final LayerNode layerNode = new LayerNode(this, layer);
            dxfFile.addListener(layerNode);
            parentNode.add(layerNode);
        }
    }

    /**
     * A group with exactly one layer is flattened: its layer goes straight under parentNode with
     * no group node. Every other group, including an empty one, gets its own LayerGroupNode that
     * holds its layers.
     */
    void addGroupNodes(final LayerGroupSource dxfFile,
                       final Iterable layers,
                       final DefaultMutableTreeNode parentNode) {
        for (final Object layer : layers) {
            final LayerGroup lg = (LayerGroup) layer;
            final Collection layerList = lg.getLayers();
            if (layerList.size() == 1) {
                addLayerNodes(dxfFile, layerList, parentNode);
            } else {
                final LayerGroupNode groupNode = new LayerGroupNode(this, lg);
                parentNode.add(groupNode);
                addLayerNodes(dxfFile, lg.getLayers(), groupNode);
            }
        }
    }

    /**
     * Konstruktor.
     */
    public LayerTree(final LayerGroupSource dxfFile,
                     final boolean showFrozen,
                     final boolean showHidden) {
        // The tree starts without a model; setLayerSource below installs one.
        super((TreeNode) null);

        this.showFrozen = showFrozen;
        this.showHidden = showHidden;
        this.setRootVisible(false);
        this.setCellRenderer(new TreeNodeRenderer(this));
        // No real double-click reaches this click count, so double-clicks do not expand or
        // collapse nodes.
        this.setToggleClickCount(Integer.MAX_VALUE); // Disable State Change by double-click
        this.addMouseListener(new CheckboxClickAdapter(this));
        this.addTreeExpansionListener(new ExpansionStateListener(this));
        // Without this registration, Swing would not call getToolTipText for the tree.
        ToolTipManager.sharedInstance().registerComponent(this);
        this.setLayerSource(dxfFile);
        final DefaultTreeSelectionModel tsm = new DefaultTreeSelectionModel();
        tsm.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        // Discontiguous selection lets the user pick several separate layers at once for the
        // actions.
        this.setSelectionModel(tsm);
        // Runs while nothing is selected, so the selection-dependent actions start disabled.
        updateActionStates();
        tsm.addTreeSelectionListener(new SelectionChangeListener(this));
    }

    @Override
    public final String getToolTipText(final MouseEvent e) {
        // A null path means the mouse is over no row, and returning null then shows no tooltip.
        final TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path != null) {
            // Get the node, and ask it to provide the text...
            final LayerTreeNode node = (LayerTreeNode) path.getLastPathComponent();
            // The cast expects every node in this tree to be a LayerTreeNode, and its label serves
            // as the tooltip text.
            return node.getLabel();
        }
        return null;
    }

    public final void setLayerSource(final LayerGroupSource source) {
        // Detaches from the old source first so that it stops notifying this tree.
        if (this.layerSource != null) {
            this.layerSource.removeListener(this);
        }
        layerSource = source;
        // This removes child components of the tree, not tree nodes.
        this.removeAll();
        if (source != null) {
            final LayerTreeModel dxfKnots = new LayerTreeModel(this, source);
            this.setModel(dxfKnots);
            this.setShowsRootHandles(dxfKnots.showsRootHandles());
            // Expansionszustand der Knoten herstellen
            for (int row = this.getRowCount() - 1; row >= 0; --row) {
                // Rows are visited bottom-up, so expanding or collapsing a row only shifts rows
                // below it, which were already handled. The rows still to visit keep their
                // indices.
                final TreePath path = getPathForRow(row);
                final LayerTreeNode lastPathComponent =
                        (LayerTreeNode) path.getLastPathComponent();
                // Only container nodes have an expansion state. The node's own isExpanded value is
                // the wanted state, and the tree's row state is brought to match it.
                if (lastPathComponent.isContainer()) {
                    if (isCollapsed(row)) {
                        if (lastPathComponent.isExpanded()) {
                            expandRow(row);
                        }
                    } else {
                        if (!lastPathComponent.isExpanded()) {
                            collapseRow(row);
                        }
                    }
                }
            }
            // Listening starts only after the model and the expansion states are in place.
            layerSource.addListener(this);
        } else {
            // With no source, the tree is left without a model and shows nothing.
            this.setModel(null);
        }
    }

    @Override
    public final void onGroupsChanged(final LayerGroupSource source) {
        // The update is handed to Worker.invokeOnEdt as an UpdateItemRunnable rather than done in
        // the calling thread.
        Worker.invokeOnEdt(new UpdateItemRunnable(this, source));
    }

    @Override
    protected final void paintComponent(final Graphics g) {
        // Fills the whole component area, in local coordinates, with the background color before
        // the normal tree painting, so parts the tree does not paint show that color.
        g.setColor(this.getBackground());
        final Rectangle rect = this.getBounds();
        g.fillRect(0, 0, rect.width, rect.height);
        super.paintComponent(g);
    }

    @Override
    public final void onLayerChanged(final DxfLAYER node, final Visibility vf) {
    }

    /**
     * Einstellung von Flags, die definieren, welche Knoten angezeigt werden.
     *
     * @param showFrozen frozenVisible
     * @param showHidden hiddenVisible
     */
    public final void setShowFlags(final boolean showFrozen, final boolean showHidden) {
        // Repaints only on an actual change; the nodes themselves are not rebuilt.
        if (showFrozen != this.showFrozen || showHidden != this.showHidden) {
            this.showFrozen = showFrozen;
            this.showHidden = showHidden;
            repaint();
        }
    }

    public final void setViewSettings(final AcadColor viewSettings) {
        this.viewSettings = viewSettings;
        repaint();
    }

    /**
     * Routine zum Iterieren über die selektierten Layer.
     *
     * @param worker der {@link Consumer}
     */
    public final void forEachSelected(final Consumer worker) {
        // JTree returns null, not an empty array, when nothing is selected.
        final TreePath[] paths = getSelectionPaths();
        if (paths != null) {
            for (final TreePath path : paths) {
                final LayerTreeNode node = (LayerTreeNode) path.getLastPathComponent();
                if (node != null) {
                    worker.accept(node);
                }
            }
        }
    }

    /**
     * Auswahl von allen Layern, die dem übergebene {@link Predicate} entsprechen.
     *
     * @param selector das zu verwendende {@link Predicate}
     */
    public final void selectMatching(final Predicate selector) {
        // There is nothing to select without a model or a root.
        final TreeNode root = (this.getModel() != null) ? (TreeNode) this.getModel().getRoot() : null;
        if (root != null) {
            this.selectMatchingRecursive(new TreePath(root), selector);
        }
    }

    /**
     * Walks depth-first, handling children before their parent, and sets every visited node's
     * selection to the predicate's result, so nodes that fail it are deselected. For example, if a
     * group fails but holds layers A (passes) and B (fails), only A ends up selected.
     */
    private void selectMatchingRecursive(final TreePath path,
                                         final Predicate selector) {
        final TreeNode node = (TreeNode) path.getLastPathComponent();
        if (node.getChildCount() > 0) {
            for (final Enumeration e = node.children(); e.hasMoreElements(); ) {
                final TreePath subPath = path.pathByAddingChild((TreeNode) e.nextElement());
                selectMatchingRecursive(subPath, selector);
            }
        }

        if (selector.test(node)) {
            this.addSelectionPath(path);
        } else {
            this.removeSelectionPath(path);
        }
    }

    /**
     * Hilfsroutine zur Herstellung der Enable-Zustände der Knöpfe.
     */
    final void updateActionStates() {
        // Any selection enables all eight actions in the array, and an empty selection disables
        // them. The select actions are not in the array, so this method never changes them.
        final boolean enabled = getSelectionCount() > 0;

        for (Action a : this.actions) {
            a.setEnabled(enabled);
        }
    }

    /**
     * Liefert die "Turn All On"-Action.
     *
     * @return "Turn All On"-Action
     */
    public final Action getTurnAllOnAction() {
        // Each getter returns the tree's single shared instance, so enabling or disabling it
        // affects every control bound to that action.
        return turnAllOnAction;
    }

    /**
     * Liefert die "Turn All Off"-Action.
     *
     * @return "Turn All Off"-Action
     */
    public final Action getTurnAllOffAction() {
        return turnAllOffAction;
    }

    /**
     * Liefert die "Invert On"-Action.
     *
     * @return "Invert On"-Action
     */
    public final Action getInvertOnAction() {
        return invertOnAction;
    }

    /**
     * Liefert die "All Thawed"-Action.
     *
     * @return "All Thawed"-Action
     */
    public final Action getAllThawedAction() {
        return allThawedAction;
    }

    /**
     * Liefert die "All Frozen"-Action.
     *
     * @return "All Frozen"-Action
     */
    public final Action getAllFrozenAction() {
        return allFrozenAction;
    }

    /**
     * Liefert die "Invert Frozen"-Action.
     *
     * @return "Invert Frozen"-Action
     */
    public final Action getInvertFrozenAction() {
        return invertFrozenAction;
    }


    /**
     * Liefert die "All Visible"-Action.
     *
     * @return "All Visible"-Action
     */
    public final Action getAllVisibleAction() {
        return allVisibleAction;
    }

    /**
     * Liefert die "Revert"-Action.
     *
     * @return "Revert"-Action
     */
    public final Action getRevertAction() {
        return revertAction;
    }

    /**
     * Liefert die "Select All"-Action.
     *
     * @return "Select All"-Action
     */
    public final Action getSelectAllAction() {
        return selectAllAction;
    }

    /**
     * Liefert die "Select On"-Action.
     *
     * @return "Select On"-Action
     */
    public final Action getSelectOnAction() {
        return selectOnAction;
    }

    /**
     * Liefert die "Select Off"-Action.
     *
     * @return "Select Off"-Action
     */
    public final Action getSelectOffAction() {
        return selectOffAction;
    }

    /**
     * Liefert die "Select Frozen"-Action.
     *
     * @return "Select Frozen"-Action
     */
    public final Action getSelectFrozenAction() {
        return selectFrozenAction;
    }

    /**
     * Liefert die "Select Thawed"-Action.
     *
     * @return "Select Thawed"-Action
     */
    public final Action getSelectThawedAction() {
        return selectThawedAction;
    }

    /**
     * Erzeugt den Wurzelknoten für die Layergruppen der übergebenen Quelle.
     *
     * @param source die Quelle der Layergruppen
     * @return der Wurzelknoten
     */
    TreeNode createRootNode(final LayerGroupSource source) {
        // Builds the root from the source's group names. With exactly one name, that group itself
        // becomes the root; since the root row is hidden, its content shows as the top-level
        // entries.
        final String[] groupNames = source.getGroupNames();
        final DefaultMutableTreeNode root;
        if (groupNames.length == 1) {
            root = new LayerGroupNode(this, source.getGroup(groupNames[0]));
            // Ungrouped sources add the group's layers directly. Grouped sources add sub-groups
            // from getLayersOf, flattening single-layer ones.
            if (!source.isGrouped()) {
                addLayerNodes(source, source.getGroup(groupNames[0]).getLayers(), root);
            } else {
                addGroupNodes(source, source.getLayersOf(groupNames[0]), root);
            }
        } else {
            // Any other count, including zero, gets a synthetic root group over all layers. One
            // child group node per name follows, in the order getGroupNames returns them.
            root = new LayerGroupNode(this, new LayerGroup("<root>", true, source.getAllLayers()));
            for (final String name : groupNames) {
                final LayerGroupNode groupNode = new LayerGroupNode(this, source.getGroup(name));
                if (!source.isGrouped()) {
                    addLayerNodes(source, source.getGroup(name).getLayers(), groupNode);
                } else {
                    addGroupNodes(source, source.getLayersOf(name), groupNode);
                }
                root.add(groupNode);
            }
        }
        return root;
    }

}
