package de.torrino.dxf.view;

import de.torrino.dxf.file.DxfLAYER;

/**
 * Is told when a {@link LayerVisibilityManager} shows or hides layers.
 */
public interface LayerVisibilityChangeListener {
    /**
     * One layer was shown or hidden.
     */
    void layerVisibilityChanged(LayerVisibilityManager manager, DxfLAYER layer, String layerName, boolean visible);

    /**
     * The layers changed as a whole: another model, or all layers at once.
     */
    void resetLayers(LayerVisibilityManager manager);
}
