/*
 * Provides a 2D view that can also show spatial models by projecting them through a
 * Transformation3D, which defaults to X_Y_VIEW unless a constructor supplies one. setModel
 * dispatches on the model's runtime type. Flat models take the 2D superclass path, and spatial
 * models go, with the stored transformation, to the ModelDrawArea3D2D that the subclass returns
 * from getModelDrawArea3D2D. After each accepted model the model controller is reinitialized.
 * Constructors without a doubleBuffer argument pass true.
 */
package de.torrino.dxf.view.standard.flat.pseudo;

import de.torrino.dxf.model.Model;
import de.torrino.dxf.model.standard.flat.FlatModel;
import de.torrino.dxf.model.standard.spatial.DrawAble3DModel;
import de.torrino.dxf.model.standard.spatial.SpatialModel;
import de.torrino.dxf.view.LayerVisibilityChangeListener;
import de.torrino.dxf.view.LayerVisibilityManager;
import unnamed.DrawingDefaults;
import de.torrino.dxf.view.standard.ViewSettingsProvider;
import de.torrino.dxf.view.standard.flat.View2D;
import de.torrino.dxf.view.standard.flat.View2DConstants;
import de.torrino.gimmicks.ExtendedAdjustable;
import de.torrino.trafo.Transformation3D;

import java.awt.Color;

public abstract class View3D2D extends View2D implements LayerVisibilityChangeListener, DrawingDefaults {

    /**
     * The field initializer runs only after the superclass constructor returns, and the
     * constructors taking _transformation overwrite it afterwards.
     */
    private Transformation3D transformation = View2DConstants.X_Y_VIEW;

    /**
     * Subclasses supply the draw area that setModel uses for spatial and null models.
     */
    protected abstract ModelDrawArea3D2D getModelDrawArea3D2D();

    /**
     * Creates a controller for this view.
     *
     * @param modelDrawArea The model draw area, for which the controller is meant.
     * @param horizontalScrollBar The horizontal scroll bar of the view
     * @param verticalScrollBar The vertical scroll bar of the view
     * @return A model controller
     */
    protected BasicModelController3D2D createModelController(ModelDrawArea3D2D modelDrawArea,
                                                             ExtendedAdjustable horizontalScrollBar,
                                                             ExtendedAdjustable verticalScrollBar) {
        // Protected hook, so subclasses can return a different controller for the same draw area
        // and scroll bars.
        return new BasicModelController3D2D(modelDrawArea, horizontalScrollBar, verticalScrollBar);
    }

    public View3D2D(LayerVisibilityManager layerVisibilityManager, Color defaultViewBackground) {
        this(layerVisibilityManager, defaultViewBackground, true);
    }

    public View3D2D(LayerVisibilityManager layerVisibilityManager, ViewSettingsProvider viewSettingsProvider) {
        this(layerVisibilityManager, viewSettingsProvider, true);
    }

    public View3D2D(LayerVisibilityManager layerVisibilityManager, Color defaultViewBackground, boolean doubleBuffer) {
        super(layerVisibilityManager, defaultViewBackground, doubleBuffer);
    }

    public View3D2D(LayerVisibilityManager layerVisibilityManager, ViewSettingsProvider viewSettingsProvider, boolean doubleBuffer) {
        super(layerVisibilityManager, viewSettingsProvider, doubleBuffer);
    }

    public View3D2D(Transformation3D _transformation,
                    LayerVisibilityManager layerVisibilityManager, Color defaultViewBackground) {
        this(_transformation, layerVisibilityManager, defaultViewBackground, true);
    }

    public View3D2D(Transformation3D _transformation,
                    LayerVisibilityManager layerVisibilityManager, ViewSettingsProvider viewSettingsProvider) {
        this(_transformation, layerVisibilityManager, viewSettingsProvider, true);
    }

    public View3D2D(Transformation3D _transformation,
                    LayerVisibilityManager layerVisibilityManager, Color defaultViewBackground, boolean doubleBuffer) {
        super(layerVisibilityManager, defaultViewBackground, doubleBuffer);
        // Assigned after super returns, so the superclass constructor runs before the custom
        // transformation is set.
        transformation = _transformation;
    }

    public View3D2D(Transformation3D _transformation,
                    LayerVisibilityManager layerVisibilityManager, ViewSettingsProvider viewSettingsProvider,
                    boolean doubleBuffer) {
        super(layerVisibilityManager, viewSettingsProvider, doubleBuffer);
        transformation = _transformation;
    }

    @Override
    public void setModel(Model model) {
        // FlatModel is checked first, so a model that is both flat and spatial takes the 2D path.
        if (model instanceof FlatModel) {
            super.setModel(model);
        } else if (model instanceof SpatialModel) {
            // The current transformation is read at each call, so a model set earlier keeps the
            // transformation it was given then.
            getModelDrawArea3D2D().setModel((SpatialModel) model, transformation);
        } else if (model == null) {
            // For null, both paths are reset: the superclass's flat handling and the 3D draw area.
            super.setModel(model);
            // The cast gives null a type so the call resolves to the draw area's two-argument
            // setModel.
            getModelDrawArea3D2D().setModel((DrawAble3DModel) model, transformation);
        } else {
            // Any other model type throws before the controller is touched, leaving the controller
            // state unchanged.
            throw new RuntimeException("Unhandled model type: " + model.getClass());
        }
        // Runs for flat, spatial and null models alike, so the controller always sees the model
        // just set.
        this.getModelController().reInitialize();
    }
}
