package de.torrino.dxf.file;

/**
 * Tells which layers are to be drawn.
 */
public interface LayerVisibilityInitiate {
    /**
     * @param layer the layer; may be null for objects outside any layer
     * @return whether objects on the layer are visible
     */
    boolean getLayerVisibility(DxfLAYER layer);
}
