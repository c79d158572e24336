package de.torrino.dxf.file;

/**
 * Asks the layer alone: a layer is visible when it is on and not frozen in the file. No layer
 * counts as visible.
 */
public final class MinimalistLayerVisibilityInitiate implements LayerVisibilityInitiate {
    public static final MinimalistLayerVisibilityInitiate INSTANCE = new MinimalistLayerVisibilityInitiate();

    private MinimalistLayerVisibilityInitiate() {
    }

    public boolean getLayerVisibility(DxfLAYER layer) {
        return layer == null || layer.getVisibility().isVisible();
    }
}
