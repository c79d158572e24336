package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.file.DxfReporter;
import de.torrino.dxf.model.Model;
import de.torrino.dxf.model.standard.spatial.DrawAble3DModel;
import de.torrino.dxf.view.LayerVisibilityChangeListener;
import de.torrino.dxf.view.LayerVisibilityManager;
import de.torrino.dxf.view.ViewComponentProvider;
import unnamed.DrawingDefaults;
import de.torrino.dxf.view.standard.BasicViewWithBackground;
import de.torrino.dxf.view.standard.ModelController;
import de.torrino.dxf.view.standard.PrintableSnapshot;
import de.torrino.dxf.view.standard.ViewSettingsProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Rectangle2D;

/**
 * This class visualizes a <code>DxfFile</code>.
 * It provides the necessary methods to access the file data
 * and does a dynamic update if layer visibility is changed
 * during viewing.
 */
public abstract class View3D extends BasicViewWithBackground
        implements LayerVisibilityChangeListener, DrawingDefaults {

    /** the model controller, created on demand */
    protected ModelController3D controller;
    /** the reporter to log any messages to */
    protected DxfReporter reporter;

    /**
     * Creates a new View3D which allows handling of the default viewing
     * and manipulation features.
     *
     * @param manager the {@link de.torrino.dxf.view.LayerVisibilityManager LayerVisibilityManager}
     *                to get/monitor the layer visibility
     * @param background the color to be used as background
     */
    protected View3D(LayerVisibilityManager manager, Color background) {
        // Delegates with a null reporter, so the lazily created controller also receives null as
        // its reporter.
        this(manager, background, null);
    }

    /**
     * Creates a new View3D which allows handling of the default viewing
     * and manipulation features.
     *
     * @param manager the {@link de.torrino.dxf.view.LayerVisibilityManager LayerVisibilityManager}
     *                to get/monitor the layer visibility
     * @param backgroundProvider a {@link de.torrino.dxf.view.standard.ViewSettingsProvider ViewSettingsProvider}
     *                           used to detect dynamic background changes
     */
    protected View3D(LayerVisibilityManager manager, ViewSettingsProvider backgroundProvider) {
        this(manager, backgroundProvider, null);
    }

    /**
     * Creates a new View3D which allows handling of the default viewing
     * and manipulation features.
     *
     * @param manager the {@link de.torrino.dxf.view.LayerVisibilityManager LayerVisibilityManager}
     *                to get/monitor the layer visibility
     * @param background the color to be used as background
     * @param reporter the {@link de.torrino.dxf.file.DxfReporter reporter} to log any messages to
     */
    public View3D(LayerVisibilityManager manager, Color background, DxfReporter reporter) {
        // The manager must not be null, because this constructor registers the view as a layer
        // listener on it.
        super(manager, background);
        this.reporter = reporter;
        // This view is registered while a subclass constructor is still pending, so a change event
        // could arrive before subclass fields are set.
        manager.addLayerVisibilityChangeListener(this);
    }

    /**
     * Creates a new View3D which allows handling of the default viewing
     * and manipulation features.
     *
     * @param manager the {@link de.torrino.dxf.view.LayerVisibilityManager LayerVisibilityManager}
     *                to get/monitor the layer visibility
     * @param backgroundProvider a {@link de.torrino.dxf.view.standard.ViewSettingsProvider ViewSettingsProvider}
     *                           used to detect dynamic background changes
     * @param reporter the {@link de.torrino.dxf.file.DxfReporter reporter} to log any messages to
     */
    public View3D(LayerVisibilityManager manager, ViewSettingsProvider backgroundProvider, DxfReporter reporter) {
        // Same as the color variant, but the background follows the provider, which is also
        // consulted later for the wheel direction.
        super(manager, backgroundProvider);
        this.reporter = reporter;
        manager.addLayerVisibilityChangeListener(this);
    }

    /**
     * Returns the <CODE>ModelDrawArea</CODE> associated with this <CODE>Visible</CODE>.
     *
     * @return the associated <CODE>ModelDrawArea3D</CODE> object
     */
    public abstract ModelDrawArea3D getModelDrawArea3D();

    /**
     * Creates the default model controller. It's used for unhandled keyboard
     * actions, handles all mouse input actions and is returned by
     * <code>getModelController()</code> if there is no other controller set.
     *
     * @see #controller
     */
    protected BasicModelController3D createModelController3D(ModelDrawArea3D view, DxfReporter reporter) {
        BasicModelController3D newController;

        newController = new BasicModelController3D(this, view, reporter);
        // Without a settings provider the controller keeps its own default wheel direction.
        if (getViewSettingsProvider() != null) {
            newController.setWheelDirectionMode(getViewSettingsProvider().isInvertingMouseWheel());
        }
        return newController;
    }

    public void setModel(Model model) {
        // Null is passed through to the draw area; any other model that is not a DrawAble3DModel
        // is rejected, naming its class.
        if (model != null && !(model instanceof DrawAble3DModel)) {
            throw new RuntimeException("Unhandled model type: " + model.getClass());
        }
        getModelDrawArea3D().setModel((DrawAble3DModel) model);
    }

    public Component getViewComponent() {
        return getModelDrawArea3D().getViewComponent();
    }

    public ViewComponentProvider getViewComponentProvider() {
        return getModelDrawArea3D();
    }

    public void refreshView() {
        getModelDrawArea3D().updateView();
    }

    /**
     * The manager argument is ignored; a reset only redraws the current model.
     */
    public void resetLayers(LayerVisibilityManager manager) {
        getModelDrawArea3D().updateView();
    }

    public ModelController getModelController() {
        return getModelController3D();
    }

    /**
     * Returns the current model controller if there is one or
     * creates a default controller. It's used for unhandled keyboard
     * actions and handles all mouse input actions.
     *
     * @return the model controller
     * @see #controller
     */
    public ModelController3D getModelController3D() {
        // The controller is created on first use, so the subclass must already be able to return
        // its draw area by then. Later calls return the same instance.
        if (controller == null) {
            controller = createModelController3D(getModelDrawArea3D(), reporter);
        }
        return controller;
    }

    /**
     * Gets a snapshot of this view. The <CODE>PrintableSnapshot</CODE>
     * returned is initialized with the data from this view.
     *
     * @param clipRect   the clip bounds. Only the rectangular area defined
     *                   by this values will be included in the snapshot
     * @param fitToPage  specifies whether the data returned should be scaled
     *                   to fit onto one page
     * @return a pre-initialized <CODE>PrintableSnapshot</CODE>.
     */
    public PrintableSnapshot getPrintableSnapshot(Rectangle2D clipRect, boolean fitToPage) {
        return getModelDrawArea3D().createPrintSnapshot(clipRect, fitToPage);
    }

    /**
     * Turns perspective on and off for this viewer.
     * @param usePerspective if <code>true</code>, this viewer should
     *                       draw the model with perspective
     */
    public void setPerspective(boolean usePerspective) {
        // Going through getModelController3D creates the default controller if none exists yet.
        getModelController3D().setPerspective(usePerspective);
    }

    /**
     * Returns whether perspective is turned on for this viewer.
     * @return <code>true</code> if the model is displayed with perspective,
     *         <code>false</code> otherwise
     */
    public boolean isPerspective() {
        return getModelController3D().isPerspective();
    }
}
