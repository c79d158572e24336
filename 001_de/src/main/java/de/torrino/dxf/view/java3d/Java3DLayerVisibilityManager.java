package de.torrino.dxf.view.java3d;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.java3d.Java3DModel;
import de.torrino.dxf.model.java3d.LayerVisibility;
import de.torrino.dxf.view.SimpleLayerVisibilityManager;

/**
 * Layer visibility of a Java 3D model: switching a layer also shows or hides the part of the scene
 * graph that the model keeps for it.
 */
public class Java3DLayerVisibilityManager extends SimpleLayerVisibilityManager {

    /**
     * @param model the model whose layers are managed; may be null
     */
    public Java3DLayerVisibilityManager(Java3DModel model) {
        super(model);
    }

    public void setLayerVisibility(DxfLAYER layer, boolean visible) {
        super.setLayerVisibility(layer, visible);
        applyVisibility(layer);
    }

    public void globalToggleVisibility() {
        super.globalToggleVisibility();
        applyAllVisibilities();
    }

    public void globalSetVisibility(boolean visible) {
        super.globalSetVisibility(visible);
        applyAllVisibilities();
    }

    private void applyAllVisibilities() {
        final DxfLAYER[] layers = getLayers(null);
        for (int i = 0; i < layers.length; i++) {
            applyVisibility(layers[i]);
        }
    }

    /**
     * The model's visibility switches are kept by layer name.
     */
    private void applyVisibility(DxfLAYER layer) {
        final Java3DModel model = (Java3DModel) getModel();
        if (model != null && layer != null) {
            final LayerVisibility visibility = (LayerVisibility) model.getLayerVisibilityMap().get(layer.getName());
            if (visibility != null) {
                visibility.setVisible(getLayerVisibility(layer));
            }
        }
    }
}
