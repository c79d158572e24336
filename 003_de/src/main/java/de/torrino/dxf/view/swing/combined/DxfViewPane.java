/*
 * Puts a document tab pane on the left and a pane of side tabs on the right. The side tabs always
 * include layers, views and projection; a drawable tree is added when debug.tree is set, a DXF
 * structure tree with a search toolbar when picking is enabled, and an entity-type list when debug
 * is set. The update methods read the current document from the document tabs and push its layer
 * source, panel model, spatial controller, files and color into the side tabs. They run after
 * loads through ReloadListener and after tabs are closed here. Helper classes in this package
 * share state through package fields: SelectionEnabler sets currentSource for ShowInTreeAction,
 * and ZoomToSelectionAction steps through entities, entityIndex and view and writes statusLabel.
 * Background color changes are forwarded to the layer tab and the structure tree.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.FontConfig;
import de.torrino.dxf.model.standard.spatial.DxfLayerGroup;
import de.torrino.dxf.view.standard.print.PrintPage;
import de.torrino.dxf.view.standard.spatial.SpatialController;
import de.torrino.dxf.view.standard.spatial.SpatialView2;
import de.torrino.dxf.view.swing.DrawableTreePanel;
import de.torrino.dxf.view.swing.DrawingContext;
import de.torrino.dxf.view.swing.LayerListPanel;
import de.torrino.dxf.view.swing.LayerListPanel2;
import de.torrino.dxf.view.swing.CategoryTabbedPane;
import de.torrino.dxf.view.swing.SearchToolBar;
import de.torrino.dxf.view.swing.PopupMenuProvider;
import de.torrino.dxf.view.swing.PopupMouseListener;
import de.torrino.dxf.view.swing.StructureTreePanel;
import de.torrino.dxf.view.swing.spatial.ProjectionPanel;
import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.util.settings.swing.IntPreference;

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
import javax.swing.SwingUtilities;

import unnamed.AcadColor;
import unnamed.Config;
import unnamed.DisplaySettings;
import unnamed.DrawingDefaults;
import unnamed.DrawingView;
import unnamed.EntityVisitor2;
import unnamed.ErrorListener;
import unnamed.LayerCanvasBase;
import unnamed.LayerGroupRegistry;
import unnamed.LayerGroupSource;
import unnamed.LayerGrouper;
import unnamed.AbstractView;
import unnamed.CanvasView;
import unnamed.EntityCopier;
import unnamed.LocalizedSplitPane;
import unnamed.LocalizedTabbedPane;
import unnamed.Pair;
import unnamed.SwatchModel;

public final class DxfViewPane
    extends LocalizedSplitPane
    implements ErrorListener, DrawingDefaults, PropertyChangeListener {
    /**
     * Read once when the class is loaded, so changing the debug setting later does not affect
     * panes created afterwards.
     */
    private final static boolean debugEnabled = Config.getBoolean("debug", false);    
    final PreviewTabbedPane tabs;
    private final LayerListPanel layerTab;
    private final ProjectionPanel spatialTab;
    private final CategoryTabbedPane viewsTab;
    private final DrawableTreePanel treeTab;
    final StructureTreePanel dxfTree;
    final ResourcedAction showInTreeAction;
    /**
     * Index of the structure tree tab in the side pane, which ShowInTreeAction uses to switch to
     * it; -1 when picking is disabled and the tab does not exist.
     */
    final int tabIndex;
    /**
     * Value taken from getTrueColor of the picked entity's style by SelectionEnabler;
     * ShowInTreeAction selects it in the structure tree.
     */
    DxfObjectBase currentSource;

    private final ItemPreviewPainter dxfTreeListener;
    final LayerListPanel2 entityTypeTab;
    private final SelectionPainter entityTypeListener;
    final Action zoomToSelectionAction = new ZoomToSelectionAction(this, "tbZoomToSelection");
    final JLabel statusLabel;
    /**
     * Entries the zoom action cycles through. entityIndex starts at -1, so the first action picks
     * entry 0.
     */
    DxfLayerGroup[] entities = null;
    int entityIndex = -1;
    SpatialView2 view;    
    private final PopupMouseListener mouseHandler = new PopupMouseListener();
    private final ErrorListener errorHandler;

    private final List listeners = new LinkedList();

    /**
     * Magenta at alpha 128 of 255, about half transparent.
     */
    static final Color magentaOverlay = new Color(255, 0, 255, 128);
    static final Stroke thinStroke = new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
    static final Stroke thickDashedStroke = new BasicStroke(7, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
            1f, new float[]{7f, 7f}, 0);

    public DxfViewPane(ErrorListener errorHandler, DisplaySettings displaySettings, Collection params, Collection recentlyUsed, boolean showLayers, boolean showFrozenLayers) {
        super(HORIZONTAL_SPLIT);
        this.errorHandler = errorHandler;

        setOneTouchExpandable(true);

        final LayerGroupRegistry registry;

        registry = new LayerGroupRegistry(null, LayerGrouper.defaultInstance);

        tabs = new PreviewTabbedPane(displaySettings, null, null, recentlyUsed);

        final LocalizedTabbedPane tabPane;

        tabPane = new LocalizedTabbedPane();
        // Tabs are added in a fixed order, and the tabIndex computed below relies on that order.
        tabPane.addLocalizedTab("tabLayer", layerTab = new LayerListPanel(registry, false, showLayers, showFrozenLayers));
        tabPane.addLocalizedTab("tabViews", viewsTab = new CategoryTabbedPane(displaySettings, null));
        tabPane.addLocalizedTab("tabProjection", spatialTab = new ProjectionPanel());

        // The drawable tree exists only when debug.tree is set; every later use checks treeTab for
        // null.
        if (Config.getBoolean("debug.tree", false)) {
            tabPane.addLocalizedTab("tabTree", treeTab = new DrawableTreePanel(new DrawingContext(new EntityCopier(true, true, true))));
        }
        else {
            treeTab = null;
        }

        if (displaySettings.isPickingEnabled()) {
            final JPanel panel;

            panel = new JPanel(new BorderLayout());
            dxfTree = new StructureTreePanel();
            // Taken before the tab is added, so it is that tab's index: 3 after the three fixed
            // tabs, or 4 when the debug tree tab is present.
            tabIndex = tabPane.getTabCount();
            panel.add(dxfTree, BorderLayout.CENTER);
            tabPane.addLocalizedTab("tabDxfTree", panel);
            dxfTreeListener = new ItemPreviewPainter(this, (byte) 0);
            dxfTree.addListener(dxfTreeListener);

            // Shows '?/?' until the zoom action reports a position.
            statusLabel = new JLabel("?/?");

            final SearchToolBar toolBar;

            toolBar = new SearchToolBar();

            toolBar.add(dxfTree.getBackAction());
            toolBar.add(dxfTree.getForwardAction());
            toolBar.addSeparator(new Dimension(16, 16));
            toolBar.add(zoomToSelectionAction);
            toolBar.add(statusLabel);

            panel.add(toolBar, BorderLayout.NORTH);

            showInTreeAction = new ShowInTreeAction(this, "showInTreeAction", tabPane);
            // Stays disabled until SelectionEnabler sees a pick result whose style yields a true
            // color.
            showInTreeAction.setEnabled(false);
            tabs.addPendingListener(showInTreeAction);
            tabs.addListener(new SelectionEnabler(this));
        }
        else {
            // Without picking, the structure tree and its helpers are null and tabIndex is -1; the
            // methods of this class check dxfTree before using them.
            dxfTree = null;
            tabIndex = -1;
            dxfTreeListener = null;
            statusLabel = null;
            showInTreeAction = null;
        }

        if ( debugEnabled ) {
            entityTypeTab = new LayerListPanel2();
            tabPane.addLocalizedTab("tabEntityType", entityTypeTab);
            entityTypeListener = new SelectionPainter(this, (byte) 0);
            entityTypeTab.addListener(entityTypeListener);
        }
        else {
            entityTypeTab = null;
            entityTypeListener = null;
        }

        setRightComponent(tabPane);
        setLeftComponent(tabs);

        tabs.addChangeListener(new TabChangeListener(this));
        addMouseListener(mouseHandler);

        // The panes are laid out again while the divider is being dragged, not only when it is
        // released.
        setContinuousLayout(true);
        // A resize weight of 1 gives all extra width to the document tabs on the left, so the side
        // tabs keep their size when the window grows.
        setResizeWeight(1d);

        displaySettings.addListener("View_BackgroundColor", this, true);
        // Applied once now so the icons match the current background before any change is
        // reported.
        applyBackground(displaySettings.getBackground());
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent evt) {
        if ( "View_BackgroundColor".equals( evt.getPropertyName() ) ) {
           applyBackground(( Color )evt.getNewValue() );
        }
    }

    final void updateViewsTab() {
        final LayerCanvasBase canvas;

        // With no open document, the views tab is cleared.
        if ((canvas = tabs.getCurrentDocument()) == null) {
            viewsTab.setDocument((SwatchModel)null);
            return;
        }

        final DrawingView drawing;

        drawing = canvas.getCanvas();
        viewsTab.setDocument(drawing.getPanelModel());
    }

    final void updateSpatialTab() {
        final LayerCanvasBase canvas;

        if ((canvas = tabs.getCurrentDocument()) == null) {
            spatialTab.setSpatial(null);
            return;
        }

        final DrawingView drawing;

        // Only drawings that implement SpatialController get a projection; anything else clears
        // the tab.
        if ((drawing = canvas.getCanvas()) instanceof SpatialController) {
            spatialTab.setSpatial((SpatialController)drawing);
        }
        else {
            spatialTab.setSpatial(null);
        }
    }

    final void updateLayerTab() {
        final LayerCanvasBase canvas;

        if ((canvas = tabs.getCurrentDocument()) != null) {
            layerTab.setLayerSource(canvas.getLayerSource());
        }
        else {
            layerTab.setLayerSource((LayerGroupSource)null);
        }
    }

    final void updateTrees() {
        // Each of the three optional tabs is updated only if it was created.
        if (treeTab != null) {
        final LayerCanvasBase canvas;

        if ((canvas = tabs.getCurrentDocument()) != null) {
            treeTab.setDocument(canvas.getCanvas());
        }
        else {
            treeTab.setDocument((DrawingView)null);
        }
        }

        if (dxfTree != null) {
        final LayerCanvasBase canvas;

        canvas = tabs.getCurrentDocument();
        // The current document, if any, must be a SpatialView2, because it is cast before the null
        // check; a null document passes through the cast.
        dxfTreeListener.setSpatialView((SpatialView2)canvas);

        if ( canvas != null) {
            final DrawingView               drawing;
            final Iterable                  models;
            final Set                       files;

            // Entity pairs are keyed by file. The set keeps each file once even when several pairs
            // share it, and it does not keep their order.
            models = (drawing = canvas.getCanvas()).getEntities();
            files = new HashSet();

            for (final Pair file: (Iterable<Pair>)models) {
                files.add(file.key);
            }

            dxfTree.setDocuments((DxfFile[])files.toArray(new DxfFile[files.size()]));
            dxfTree.setDataSource(drawing.getPanelModel());
            dxfTree.setColorFilter(canvas.getDefaultColor());
        }
        else {
            // With no document, the tree is emptied and the color filter is reset to black.
            dxfTree.setDocuments(new DxfFile[0]);
            dxfTree.setDataSource((SwatchModel)null);
            dxfTree.setColorFilter(Color.black);
        }
        }

        if (entityTypeTab != null) {
        final LayerCanvasBase canvas;

        canvas = tabs.getCurrentDocument();
        entityTypeListener.setSpatialView((SpatialView2)canvas);

        // Without a document, the entity-type tab keeps whatever source it had.
        if (canvas != null) {
            final DrawingView drawing;

            drawing = canvas.getCanvas();
            entityTypeTab.setSource(drawing.getPanelModel());
        }

        }
    }    

    public final void loadSource(String url, FontConfig fontConfig, boolean realTimeUpdate) {
        // ReloadListener runs when the open finishes and refreshes the side tabs if the path is
        // still open.
        tabs.openDocument(url, fontConfig, realTimeUpdate, new ReloadListener(this, url));
    }

    protected final void notifyNamedChange(String name) {
        for (Object listener : listeners) {
        }
    }

    public final CanvasView getCurrentModel() {
        return tabs.getCurrentDocument();
    }

    public final void refresh() {
        // The side tabs are updated after the tab is closed, so they follow whichever document
        // becomes current.
        tabs.closeCurrentTab();
        updateLayerTab();
        updateViewsTab();
        updateSpatialTab();
        updateTrees();
    }

    public final void navigateBack() {
        // Closes every document tab except the current one.
        tabs.closeOtherTabs();
    }

    public final void reloadAll() {
        // After all tabs are closed, the updates below take their no-document branches if no tab
        // remains.
        tabs.closeAllTabs();
        updateLayerTab();
        updateViewsTab();
        updateSpatialTab();
        updateTrees();
    }

    public final PrintPage createPrintPage(Rectangle2D worldArea, boolean reduced) {
        final AbstractView canvas;

        // Returns null when no document is open.
        if ((canvas = tabs.getCurrentDocument()) != null) {
            return canvas.createPrintPage(worldArea, reduced);
        }
        else {
            return null;
        }
    }

    public final PrintPage createScaledPrintPage(Rectangle2D worldArea, double scale, boolean reduced) {
        final AbstractView canvas;

        if ((canvas = tabs.getCurrentDocument()) != null) {
            return canvas.createPrintPage(worldArea, scale, reduced);
        }
        else {
            return null;
        }
    }

    public final void addInteraction(PopupMenuProvider interaction) {
        // The same provider serves popups on this pane and clicks inside the document tabs.
        mouseHandler.setPopupProvider(interaction);
        tabs.addClickListener(interaction);
    }

    public final String getSelectedTitle() {
        final int index;

        // getSelectedIndex is -1 when no tab is selected, which gives null.
        if ((index = tabs.getSelectedIndex())  >= 0) {
            return tabs.getTitleAt(index);
        }
        else {
            return null;
        }
    }

    public final String getFirstSelectedName() {
        final CombinedPanel panel;

        if ((panel = tabs.getCurrentPanel()) != null) {
            final String[] names;

            // Null when no panel is current or the panel has no model names.
            if ((names = panel.getModelNames()).length > 0) {
                return names[0];
            }
        }

        return null;
    }

    @Override
    public final void onError(Throwable t) {
        // Errors are dropped when no handler was given.
        if (errorHandler != null) {
            errorHandler.onError(t);
        }
    }

    public final PreviewTabbedPane getTabs() {
        return tabs;
    }

    /**
     * Places the divider at the stored position, or at the given proportion of the width while
     * none is stored, and stores every later move of the divider.
     */
    public final void setSplitPosition(final IntPreference position, final double proportion) {
        final int stored = position.getIntegerValue().intValue();
        // Zero or a negative value counts as no stored position.
        if (stored > 0) {
            setDividerLocation(stored);
        }
        else {
            // The proportion needs the final size, so it is applied once the pane is laid out.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setDividerLocation(proportion);
                }
            });
        }
        // Added right away, before the invokeLater placement runs, so the proportional position is
        // itself stored once it is applied.
        addPropertyChangeListener(DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                position.setIntValue(((Number)evt.getNewValue()).intValue());
            }
        });
    }

    public final void setFilter(EntityVisitor2 filter) {
        tabs.setViewState(filter);
    }

    public final void zoomIn() {
        tabs.refreshCurrent();
    }

    public final void zoomOut() {
        tabs.regenerateCurrent();
    }

    public final void zoomFit() {
        final CanvasView view = getCurrentModel();
        // Does nothing when no document is open.
        if (view != null) {
            view.getCanvas().fitToWindow();
        }
    }

    public final void setLayerFlags(boolean showLayer, boolean showFrozen) {
        layerTab.setDisplayFlags(showLayer, showFrozen);
    }

    public final void storePreferences(Preferences prefs) {
        // Only the trees that were created save their state; restorePreferences mirrors this.
        if (treeTab != null) {
        treeTab.savePreferences(prefs);
        }

        if (dxfTree != null) {
            dxfTree.savePreferences(prefs);
        }
    }

    public final void restorePreferences(Preferences prefs) {
        if (treeTab != null) {
        treeTab.loadPreferences(prefs);
        }

        if (dxfTree != null) {
            dxfTree.loadPreferences(prefs);
        }
    }

    private void applyBackground(final Color background) {
        // Converted once and shared by the layer icons and the tree filter.
        final AcadColor color = AcadColor.fromColor( background );

        layerTab.setIconSource( color );

        if ( dxfTree != null ) {
            dxfTree.setFilter( color );
        }
    }
}
