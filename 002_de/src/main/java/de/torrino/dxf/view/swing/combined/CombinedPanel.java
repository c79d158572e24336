/*
 * Assembles the model viewing UI as a horizontal split. The model tabs sit on the left. The right
 * side holds tabs for layers, view properties and projection, plus an optional debug drawable tree
 * and, when the render settings hold a document, a DXF structure tree with a navigation toolbar.
 * After a file load, reload or reset, updateLayerTabs, updateViews, updateProjection and
 * updateTree run in that order and push the selected view's layer source, layer selector, spatial
 * state and files into the side panels. Several fields are package-visible so the helper actions
 * can read and change the selection state. Background color changes arrive as property changes and
 * become an indexed-color filter.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfFileOptions;
import de.torrino.dxf.model.standard.spatial.LayerGroup;
import de.torrino.dxf.view.standard.spatial.SpatialView;
import de.torrino.dxf.view.standard.spatial.SpatialViewState;
import de.torrino.dxf.view.swing.ActionToolBar;
import de.torrino.dxf.view.swing.DrawableTreePanel;
import de.torrino.dxf.view.swing.DxfStructurePanel;
import de.torrino.dxf.view.swing.LayerPanel;
import de.torrino.dxf.view.swing.PopupMenuProvider;
import de.torrino.dxf.view.swing.PopupMouseListener;
import de.torrino.dxf.view.swing.PropertiesTabs;
import de.torrino.dxf.view.swing.TreePathResolver;
import de.torrino.dxf.view.swing.spatial.SpatialPanel;
import de.torrino.gimmicks.swing.LocalizedAction;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import unnamed.ErrorHandler;
import unnamed.EntityFinder;
import unnamed.EntityWriteOptions;
import unnamed.FilterDefaults;
import unnamed.IndexedColor;
import unnamed.LayerFilterModel;
import unnamed.LayerSelector;
import unnamed.LayerSource;
import unnamed.ModelLifecycle;
import unnamed.ModelListener;
import unnamed.PaintVisitor;
import unnamed.Pair;
import unnamed.RenderSettings;
import unnamed.Config;
import unnamed.SplitPaneBase;
import unnamed.TabbedContainer;
import unnamed.ViewEntry;
import unnamed.ViewPanel;
import unnamed.ViewState;

/**
 * Holds the complete UI for model views.
 */
public final class CombinedPanel extends SplitPaneBase implements ErrorHandler, ModelLifecycle, PropertyChangeListener {

    /**
     * Left side of the split, and the source of the selected view that every update method reads.
     */
    final ModelTabs modelTabs;

    private final LayerPanel layerPanel;

    private final SpatialPanel spatialPanel;

    private final PropertiesTabs propertiesTabs;

    private final DrawableTreePanel drawableTree;

    /**
     * Null when the render settings hold no document; each use in this class checks for null
     * first.
     */
    final DxfStructurePanel dxfStructure;

    final LocalizedAction showInTreeAction;

    /**
     * Position of the DXF tree tab among the right-hand tabs, or -1 when that tab is not built;
     * ShowInTreeAction switches to it.
     */
    final int dxfTreeTabIndex;

    /**
     * Object that ShowInTreeAction selects in the DXF tree; while it is null that action does
     * nothing.
     */
    DxfObjectBase selectedObject;

    private final DxfTreeListener dxfTreeListener;

    final Action zoomToSelectionAction = new ZoomToSelectionAction(this, "tbZoomToSelection");

    final JLabel selectionLabel;

    /**
     * Groups that ZoomToSelectionAction steps through; while this is null the step only resets the
     * label.
     */
    LayerGroup[] entities = null;

    /**
     * Starts at -1 so that the first zoom step lands on index 0.
     */
    int selectionIndex = -1;

    /**
     * Spatial view whose drawing controller ZoomToSelectionAction uses to measure and zoom; while
     * it is null the step only resets the label.
     */
    SpatialView projection;

    private final PopupMouseListener mouseListener = new PopupMouseListener();

    /**
     * May be null, in which case onError drops the error.
     */
    private final ErrorHandler errorHandler;

    private final List listeners = new LinkedList();

    /**
     * Magenta with alpha 0x80, that is 128 of 255, about half opacity.
     */
    static final Color HIGHLIGHT_COLOR = new Color(0xFF, 0x00, 0xFF, 0x80);

    static final Stroke SELECTION_STROKE = new BasicStroke(3.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);

    /**
     * A seven-pixel-wide line dashed as seven units on, seven units off.
     */
    static final Stroke DASHED_STROKE = new BasicStroke(7.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1,
            new float[]{7, 7}, 0);

    /**
     * Builds both sides of the split and registers this panel for background color changes; the
     * two layer flags go straight to the LayerPanel.
     */
    public CombinedPanel(ErrorHandler errorHandler, RenderSettings renderSettings, Collection viewListeners,
                         Collection modelListeners,
                         boolean showMissingLayers,
                         boolean showEmptyLayers) {
        super(JSplitPane.HORIZONTAL_SPLIT);
        this.errorHandler = errorHandler;

        this.setOneTouchExpandable(true);
        final TabbedContainer tabs;
        final LayerFilterModel model;
        // The layer filter model starts with no source and FilterDefaults.NONE.
        model = new LayerFilterModel(null, FilterDefaults.NONE);
        this.modelTabs = new ModelTabs(renderSettings, null, null, modelListeners);
        tabs = new TabbedContainer();
        tabs.addTab("tabLayer", this.layerPanel = new LayerPanel(model, showMissingLayers, showEmptyLayers));
        tabs.addTab("tabViews", this.propertiesTabs = new PropertiesTabs(renderSettings, null));
        tabs.addTab("tabProjection", this.spatialPanel = new SpatialPanel());
        // The drawable tree tab exists only when the debug.tree config flag is true; otherwise
        // drawableTree stays null, and updateTree, loadSettings and saveSettings skip it.
        if (Config.getBoolean("debug.tree", false)) {
            tabs.addTab("tabTree", this.drawableTree = new DrawableTreePanel(new TreePathResolver(new EntityWriteOptions(true, true, true))));
        } else {
            this.drawableTree = null;
        }
        // Only document-backed render settings get the DXF tree tab, its toolbar and the
        // show-in-tree action; otherwise all of those fields are null and dxfTreeTabIndex is -1.
        if (renderSettings.hasDocument()) {
            final JPanel container;
            container = new JPanel(new BorderLayout());
            this.dxfStructure = new DxfStructurePanel();
            // Read before addTab, so it equals the new tab's index: with three tabs already added
            // it is 3.
            this.dxfTreeTabIndex = tabs.getTabCount();
            container.add(this.dxfStructure, BorderLayout.CENTER);
            tabs.addTab("tabDxfTree", container);
            this.dxfTreeListener = new DxfTreeListener(this, (byte) 0);
            // The listener's controller is set later, by updateTree, each time the selected view
            // changes.
            this.dxfStructure.addListener(this.dxfTreeListener);

            // Shows the current position and total count of the zoom selection;
            // ZoomToSelectionAction overwrites the text.
            this.selectionLabel = new JLabel("?/?");
            ActionToolBar toolBar;
            toolBar = new ActionToolBar();
            toolBar.add(this.dxfStructure.getBackAction());
            toolBar.add(this.dxfStructure.getForwardAction());
            // 0x10 gives a 16 by 16 pixel gap between the navigation buttons and the zoom
            // controls.
            toolBar.addSeparator(new Dimension(0x10, 0x10));
            toolBar.add(this.zoomToSelectionAction);
            toolBar.add(this.selectionLabel);
            container.add(toolBar, BorderLayout.NORTH);

            this.showInTreeAction = new ShowInTreeAction(this, "showInTreeAction", tabs);
            // Stays disabled until the node selection listener added below finds a usable
            // selection.
            this.showInTreeAction.setEnabled(false);
            this.modelTabs.addAction(this.showInTreeAction);

            this.modelTabs.addNodeSelectionListener(new SelectionEnablerListener(this));
        } else {
            this.dxfStructure = null;
            this.dxfTreeTabIndex = -1;
            this.dxfTreeListener = null;
            this.selectionLabel = null;
            this.showInTreeAction = null;
        }

        this.setRightComponent(tabs);
        this.setLeftComponent(this.modelTabs);

        this.modelTabs.addChangeListener(new RefreshListener(this));

        this.addMouseListener(this.mouseListener);

        this.setContinuousLayout(true);
        // A weight of 1.0 gives all extra width to the left model tabs when the split is resized.
        this.setResizeWeight(1.0);

        // Registers for View_BackgroundColor and then applies the current color once, because no
        // change event has fired yet.
        renderSettings.addSetting("View_BackgroundColor", this, true);
        this.applyBackgroundColor(renderSettings.getBackgroundColor());
    }

    @Override
    public final void propertyChange(PropertyChangeEvent pce) {
        // Events for any other setting name are ignored.
        if ("View_BackgroundColor".equals(pce.getPropertyName())) {
            this.applyBackgroundColor((Color) pce.getNewValue());
        }
    }

    /**
     * Points the properties tabs at the selected view's layer selector, or clears them when no
     * view is selected.
     */
    final void updateViews() {
        final ViewEntry entry;
        if ((entry = this.modelTabs.getSelectedView()) == null) {
            this.propertiesTabs.setModel((LayerSelector) null);
            return;
        }
        final ViewState state;
        state = entry.getState();
        this.propertiesTabs.setModel(state.getLayerSelector());
    }

    /**
     * Only a SpatialViewState can drive the projection panel; any other state, or no selection at
     * all, clears it.
     */
    final void updateProjection() {
        final ViewEntry entry;
        if ((entry = this.modelTabs.getSelectedView()) == null) {
            this.spatialPanel.setModel(null);
            return;
        }
        final ViewState state;
        if ((state = entry.getState()) instanceof SpatialViewState) {
            spatialPanel.setModel((SpatialViewState) state);
        } else {
            spatialPanel.setModel(null);
        }
    }

    final void updateLayerTabs() {
        final ViewEntry entry;
        if ((entry = this.modelTabs.getSelectedView()) != null) {
            this.layerPanel.setLayers(entry.getLayerSource());
        } else {
            this.layerPanel.setLayers((LayerSource) null);
        }
    }


    /**
     * Refreshes the debug tree and the DXF structure tree from the selected view; each part runs
     * only if its panel was built.
     */
    final void updateTree() {
        if (this.drawableTree != null) {
            final ViewEntry entry;
            if ((entry = this.modelTabs.getSelectedView()) != null) {
                final ViewState state;
                state = entry.getState();
                this.drawableTree.setDocument(state);
            } else {
                this.drawableTree.setDocument(null);
            }
        }
        if (this.dxfStructure != null) {
            final ViewEntry entry;
            entry = this.modelTabs.getSelectedView();
            // Also called when entry is null, which clears the listener's controller.
            this.dxfTreeListener.setController((SpatialView) entry);
            if (entry != null) {
                final ViewState state;
                final Iterable pairs;
                state = entry.getState();
                pairs = state.getPairs();
                final Set fileSet;
                // The set merges repeated files, so a file shared by several pairs is listed once;
                // the set gives no particular order.
                fileSet = new HashSet();
                Pair entry2;
                for (Object o : pairs) {
                    entry2 = (Pair) o;
                    fileSet.add(((Pair) entry2).first);
                }
                this.dxfStructure.setFiles((DxfFile[]) fileSet.toArray(new DxfFile[fileSet.size()]));
                this.dxfStructure.setDocument(state.getLayerSelector());
                this.dxfStructure.setBackgroundColor(entry.getBackgroundColor());
            } else {
                // With no view selected, the tree gets no files, no document and a black
                // background.
                this.dxfStructure.setFiles(new DxfFile[0]);
                this.dxfStructure.setDocument((LayerSelector) null);
                this.dxfStructure.setBackgroundColor(Color.black);
            }
        }
    }

    /**
     * Loading goes through the model tabs; a ReloadListener for the same path refreshes the side
     * panels once the load reports back.
     */
    public final void openFile(final String filePath, final DxfFileOptions dxfOptions, boolean fromTree) {
        this.modelTabs.open(filePath, dxfOptions, fromTree, new ReloadListener(this, filePath));
    }

    protected final void notifyListeners(String s) {
        // listeners are iterated but not notified
        for (Object listener : this.listeners) {
        }
    }

    public final ViewPanel getSelectedView() {
        return this.modelTabs.getSelectedView();
    }


    /**
     * Reloads the model tabs, then refreshes the side panels in the same order used after a file
     * load.
     */
    public final void reload() {
        this.modelTabs.reload();
        updateLayerTabs();
        updateViews();
        updateProjection();
        updateTree();
    }

    public final void close() {
        this.modelTabs.close();
    }


    /**
     * Runs the same refresh sequence as reload, after the model tabs are reset.
     */
    public final void reset() {
        this.modelTabs.reset();
        updateLayerTabs();
        updateViews();
        updateProjection();
        updateTree();
    }

    /**
     * Hands hit-testing to the selected view, and returns null when no view is selected.
     */
    public final PaintVisitor findAt(Rectangle2D rectangle2D, boolean deepSearch) {
        final EntityFinder view;
        if ((view = this.modelTabs.getSelectedView()) != null) {
            return view.findAt(rectangle2D, deepSearch);
        }
        return null;
    }

    /**
     * Works like the other findAt, passing the extra numeric argument through.
     */
    public final PaintVisitor findAt(Rectangle2D rectangle2D, double a, boolean deepSearch) {
        final EntityFinder view;
        if ((view = this.modelTabs.getSelectedView()) != null) {
            return view.findAt(rectangle2D, a, deepSearch);
        }
        return null;
    }

    /**
     * One provider serves both the split pane's own popups and those of the model tabs.
     */
    public final void addPopupMenuProvider(PopupMenuProvider popupMenuProvider) {
        this.mouseListener.setMenuProvider(popupMenuProvider);
        this.modelTabs.addPopupMenuProvider(popupMenuProvider);
    }

    public final String getSelectedTitle() {
        int i;
        // A negative index means no model tab is selected, and the result is then null.
        if ((i = this.modelTabs.getSelectedIndex()) >= 0) {
            return this.modelTabs.getTitleAt(i);
        }
        return null;
    }

    public final String getSelectedEntryName() {
        final CombinedPanel2 d;
        final String[] modelNames;
        // Null when no panel is selected or the panel has no model names; otherwise the first
        // name.
        if ((d = this.modelTabs.getSelectedPanel()) != null && (modelNames = d.getModelNames()).length > 0) {
            return modelNames[0];
        } else {
            return null;
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        // Forwards to the handler given at construction; with no handler, the error is dropped.
        if (this.errorHandler != null) {
            this.errorHandler.onError(throwable);
        }
    }

    public final ModelTabs getModelTabs() {
        return this.modelTabs;
    }

    public final void addModelListener(ModelListener modelListener) {
        this.modelTabs.addModelListener(modelListener);
    }

    public final void pause() {
        this.modelTabs.pause();
    }

    public final void resume() {
        this.modelTabs.resume();
    }

    public final void setLayerOptions(boolean showUnresolvedLayers, boolean showUnused) {
        this.layerPanel.setSelectionOptions(showUnresolvedLayers, showUnused);
    }

    /**
     * Only panels that were built take part in loading or saving settings.
     */
    public final void loadSettings(Preferences properties) {
        if (this.drawableTree != null) {
            this.drawableTree.loadSettings(properties);
        }
        if (this.dxfStructure != null) {
            this.dxfStructure.loadSettings(properties);
        }
    }

    public final void saveSettings(Preferences properties) {
        if (this.drawableTree != null) {
            this.drawableTree.saveSettings(properties);
        }
        if (this.dxfStructure != null) {
            this.dxfStructure.saveSettings(properties);
        }
    }

    /**
     * The background color is turned into an IndexedColor and used as the display filter of the
     * layer panel and, when present, the DXF tree.
     */
    private void applyBackgroundColor(Color newValue) {
        final IndexedColor c;
        c = IndexedColor.fromColor(newValue);
        this.layerPanel.setLayerFilter(c);
        if (this.dxfStructure != null) {
            this.dxfStructure.setDisplayFilter(c);
        }
    }
}
