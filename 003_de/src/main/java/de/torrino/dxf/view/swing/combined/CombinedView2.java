package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.view.standard.spatial.SpatialView2;
import de.torrino.dxf.view.standard.spatial.ViewportModel;
import de.torrino.dxf.view.swing.PickResultsPanel;
import de.torrino.dxf.view.swing.ResultCallback;
import de.torrino.dxf.view.swing.flat.FlatEditor;
import de.torrino.dxf.view.swing.spatial.SpatialView;
import de.torrino.i18n.I18n;
import de.torrino.util.settings.swing.ColorPreference;
import de.torrino.util.settings.swing.DoublePreference;
import de.torrino.util.settings.swing.IntPreference;
import de.torrino.util.settings.swing.TabbedSettingsGroup;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Stroke;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import unnamed.AcadColor;
import unnamed.CanvasView;
import unnamed.ComponentView;
import unnamed.DrawingController;
import unnamed.EntityNode;
import unnamed.EntitySelectionListener;
import unnamed.EntityVisitor2;
import unnamed.LayerNode;
import unnamed.Swatch;
import unnamed.SwatchListener;

/**
 * Combines a view with the list of pick results and the pick settings.
 */
public final class CombinedView2 extends JPanel
        implements EntitySelectionListener, SwatchListener
{
    /**
     * Registers the resource bundle once, when the class loads, before any I18n.getString call
     * here.
     */
    static
    {
        I18n.addAppResourceBase("de.torrino.dxf.view.swing.combined.SwingCombiResourceBundle");
    }

    // ==============================================

    private static final Color highlightColor = new Color(0xff, 0, 0xff, 128);

    /**
     * The view.
     */
    CanvasView view;

    // == settings ==

    static final Stroke highlightStroke = new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
    private static final Stroke highlightStartMarker = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);

    /**
     * The setting for the divider position of the split pane.
     */
    static final IntPreference dividerPosSetting = new IntPreference("MODEL_PICK_DIVIDER_POS", null, -1);

    /**
     * The default selection color is half transparent (alpha 128 of 255).
     */
    static final ColorPreference selectionColorSetting = new ColorPreference("SELECTION_COLOR", "ppSelectionColor", highlightColor, true);

    private static final DoublePreference pickRadiusSetting = new DoublePreference("PICK_RADIUS", "ppPickRadius", 2.0d, 0.5d, 25.0d, 0.5d, true);

    private static final TabbedSettingsGroup userSettings = new TabbedSettingsGroup("USER_SETTINGS", false, selectionColorSetting, pickRadiusSetting);

    /**
     * The pick settings tab only edits userSettings; the divider position lives in this outer
     * group.
     */
    public static final TabbedSettingsGroup multiFileSettings = new TabbedSettingsGroup("MULTI_FILE_DISPLAY_SETTINGS", false, userSettings, dividerPosSetting);

    // ==============================================

    /**
     * The split pane holding the view and the pick results.
      */
    final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    /**
     * The list of pick results.
     */
    PickResultsPanel pickResults;

    /**
     * Whether attached views report their picks to this panel.
     */
    private final boolean activatable;
    /**
     * Actions collected here are put on the toolbar only when the pick results panel is first
     * created.
     */
    private final Collection pendingActions = new LinkedList();
    final Collection pickListeners = new LinkedList();
    /**
     * Listener for activation changes.
     */
    private final PropertyChangeListener activationListener = new ActivationListener(this);
    private final PropertyChangeListener pickRadiusListener = new PickRadiusListener(this);
    private final PropertyChangeListener settingsListener = new SelectionColorListener(this);
    PropertyChangeListener changeListener;
    private final EntityVisitor2 viewListener;
    /**
     * Highlight painters added to the current view, or <code>null</code> if none was added.
     */
    private EntityPainter entityPainter;
    private SpatialPainter spatialPainter;

    // ==============================================

    /**
     * Creates a new combined view which is always activatable.
     *
     * @param activatable ignored
     */
    public CombinedView2(boolean activatable)
    {
        // The argument is not used: this view is always activatable and has no view listener.
        this(true, null);
    }

    /**
     * Creates a new combined view.
     *
     * @param activatable whether attached views report their picks to this panel
     * @param viewListener view listener attached to the view (may be <code>null</code>)
     */
    public CombinedView2(boolean activatable, EntityVisitor2 viewListener)
    {
        super(new BorderLayout());

        this.activatable = activatable;
        this.viewListener = viewListener;

        splitPane.setOneTouchExpandable(true);
        add(splitPane, BorderLayout.CENTER);

        // The preferences are static and shared, so each instance registers its own listeners on
        // them, weakly: the fields above keep them only as long as this panel lives.
        pickRadiusSetting.addWeakListener(pickRadiusListener);
        selectionColorSetting.addWeakListener(settingsListener);
    }

    // ==============================================

    /**
     * Attach view instance to display.
     *
     * @param view new view
     */
    private void attachView(CanvasView view)
    {
        // Undo everything the previous attach did on the old view before the reference is
        // replaced.
        if(this.view != null)
        {
            // de-attach existing view
            splitPane.remove(splitPane.getTopComponent());
            this.view.getCanvas().removeSelectionListener(this);
            this.view.getCanvas().getPanelModel().removeListener(this);
            if(pickResults != null)
            {
                this.view.removeColorListener(pickResults.getDetailPanel());
            }
            // remove view listener from canvas
            if(viewListener != null)
            {
                this.view.getCanvas().removeVisitor(viewListener);
            }
        }

        this.view = view;

        if(this.view != null)
        {
            // The canvas listener is added in every case; the color listener only once pick
            // results exist.
            splitPane.setTopComponent(this.view.getComponent());
            this.view.getCanvas().getPanelModel().addListener(this);
            if(pickResults != null)
            {
                this.view.addColorListener(pickResults.getDetailPanel());
            }
            // add view listener to canvas
            if(viewListener != null)
            {
                this.view.getCanvas().addVisitor(viewListener);
            }
        }
    }

    public final void setView(CanvasView view)
    {
        // A null view just detaches the current one.
        if(view == null)
        {
            detachPicking();
            attachView(view);
            return;
        }

        if(view instanceof ComponentView)
        {
            DrawingController viewer;
            ComponentView componentView = (ComponentView) view;
            detachPicking();
            // Only activatable views get the selection listener, the pick radius and the highlight
            // painter, but the view is attached either way.
            if (activatable)
            {
                (viewer = componentView.getViewer()).addSelectionListener(this); // selection changes

                // Only a FlatEditor viewer has a pan tool whose activation is watched.
                if(viewer instanceof FlatEditor)
                {
                    ((FlatEditor) viewer).getPanTool().addPropertyChangeListener("ACTIVATION", activationListener);
                }

                viewer.setPickRadius(pickRadiusSetting.getDoubleValue().doubleValue());

                componentView.getRenderer().addOverlay(entityPainter = new EntityPainter(this, componentView, (byte) 0), false);
            }

            attachView(componentView);
        }
        else if(view instanceof SpatialView2)
        {
            setSpatialView((SpatialView2) view);
        }
        else
        {
            throw new IllegalArgumentException("Not a supported view type: " + view.getClass());
        }
    }

    public final void setSpatialView(SpatialView2 spatialView)
    {
        detachPicking();
        if(activatable)
        {
            final ViewportModel spatialModel = spatialView.getSpatialModel();

            spatialModel.addSelectionListener(this);

            // Only a SpatialView model has a zoom action whose activation is watched.
            if(spatialModel instanceof SpatialView)
            {
                ((SpatialView)spatialModel).getZoomAction().addPropertyChangeListener("ACTIVATION", activationListener);
            }

            spatialModel.setPickRadius(pickRadiusSetting.getDoubleValue().doubleValue());

            spatialView.getRenderer().addOverlay(spatialPainter = new SpatialPainter(this, spatialView, (byte) 0), false);
        }

        attachView(spatialView);
    }

    /**
     * Removes the selection listener, activation listener and highlight painter from the current
     * view.
     */
    private void detachPicking()
    {
        if(entityPainter != null)
        {
            final ComponentView componentView = (ComponentView) view;
            final DrawingController oldViewer = componentView.getViewer();
            oldViewer.removeSelectionListener(this);
            if(oldViewer instanceof FlatEditor)
            {
                ((FlatEditor) oldViewer).getPanTool().removePropertyChangeListener("ACTIVATION", activationListener);
            }
            componentView.getRenderer().removeOverlay(entityPainter, false);
            entityPainter = null;
        }
        if(spatialPainter != null)
        {
            final SpatialView2 spatialView = (SpatialView2) view;
            final ViewportModel spatialModel = spatialView.getSpatialModel();
            spatialModel.removeSelectionListener(this);
            if(spatialModel instanceof SpatialView)
            {
                ((SpatialView)spatialModel).getZoomAction().removePropertyChangeListener("ACTIVATION", activationListener);
            }
            spatialView.getRenderer().removeOverlay(spatialPainter, false);
            spatialPainter = null;
        }
    }

    // ==============================================

    /**
     * Shows pick results in the list. Initializes list on first call.
     *
     * @param ents entities found
     */
    private void showPickResults(final LayerNode[] ents)
    {
        // The first call builds the panel with the given entities; later calls reuse it.
        if(pickResults == null)
        {
            pickResults = new PickResultsPanel(ents);
            // The detail panel starts with the view's background color, and the color listener
            // keeps it in step.
            pickResults.setDetails(AcadColor.fromColor(view.getDefaultColor()));
            view.addColorListener(pickResults.getDetailPanel());
            pickResults.setMinimumSize(new Dimension(100, 100));

            for(Iterator pendingIt = pendingActions.iterator(); pendingIt.hasNext();)
            {
                pickResults.getToolbar().addItem(pendingIt.next());
            }

            pickResults.addListener(new PickResultForwarder(this));

            final JTabbedPane tabs = new JTabbedPane (SwingConstants.BOTTOM);
            tabs.addTab(I18n.getString("tabPickResults"), null, pickResults, I18n.getString("tabPickResultsTooltip"));
            tabs.addTab(I18n.getString("tabPickSettings"), null, userSettings.createEditor(I18n.getDefaultLocale()).getComponent(), I18n.getString("tabPickSettingsTooltip"));

            // finish the setup later on the event dispatch thread
            SwingUtilities.invokeLater(new SplitPaneInitializer(this, tabs));

            // This listener is added after the forwarder, so forwarding happens first if the panel
            // notifies in order.
            pickResults.addListener(new ModelChangeHandler(this));
        }
        else
        {
            // Null keeps the current results and only refreshes the split pane.
            if(ents != null)
            {
                pickResults.setResults(ents);
            }

            SwingUtilities.invokeLater(new RestoreLastDividerTask(this));
        }
    }

    /**
     * Clears pick result list.
     */
    private void clearPickResults()
    {
        if(pickResults != null)
        {
            // The cast picks the LayerNode[] form of setResults for the null argument.
            pickResults.setResults((LayerNode[]) null);
        }
    }

    /**
     * Called when entities were picked.
     */
    @Override
    public final void onEntities(LayerNode[] markerGroups)
    {
        showPickResults(markerGroups);
    }

    /**
     * Any new swatch or other change clears the results but keeps the panel.
     */
    @Override
    public final void swatchAdded(Swatch marker)
    {
        clearPickResults();
    }

    @Override
    public final void changed()
    {
        clearPickResults();
    }

    public final void addPickResultsAction(Object action)
    {
        pendingActions.add(action);
    }

    public final void addPickListener(ResultCallback listener)
    {
        pickListeners.add(listener);
    }

    /**
     * Updates the pick result panel without setting new results.
     */
    void refreshPickResults(LayerNode[] ents)
    {
        // The argument is not used; passing null keeps the current results.
        showPickResults(null);
    }

    void repaintView()
    {
        // Needs an attached view.
        view.getRenderer().getPanel().repaint();
    }

    /**
     * Returns the entity selected in the pick results, or <code>null</code> if there is none to show.
     */
    EntityNode getSelectedPickResult()
    {
        // While the split pane is hidden, no selected entity is returned.
        if(pickResults != null && splitPane.isVisible())
        {
            return pickResults.getSelectedItem();
        }
        return null;
    }

    /**
     * Whether the given divider position hides one side of the split pane.
     */
    boolean isDividerCollapsed(int position)
    {
        // Only positions strictly between 0 and height minus divider size count as open. For
        // example, with height 400 and divider 10, positions 1 to 389 are open and 0 or 390 and
        // above are collapsed.
        if(position > 0 && position < splitPane.getHeight() - splitPane.getDividerSize())
        {
            return false;
        }
        return true;
    }

    void firePickResult(EntityNode node)
    {
        // Listeners are called in the order they were added.
        for(Iterator iterator = pickListeners.iterator(); iterator.hasNext();)
        {
            ((ResultCallback) iterator.next()).accept(node);
        }
    }
}
