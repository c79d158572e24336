package de.torrino.dxf.view;

import de.torrino.dxf.file.DxfLAYER;

/**
 * Keeps which layers of one or more files are shown, and tells its listeners about changes.
 */
public interface LayerVisibilityManager {
    void addLayerVisibilityChangeListener(LayerVisibilityChangeListener listener);

    void removeLayerVisibilityChangeListener(LayerVisibilityChangeListener listener);

    /** Objects without a layer (null) are visible. */
    boolean getLayerVisibility(DxfLAYER layer);

    void setLayerVisibility(DxfLAYER layer, boolean visible);

    /** The names of the files whose layers are managed. */
    String[] getFilenames();

    /** The layers of the given file. */
    DxfLAYER[] getLayers(String filename);

    /** Shows the hidden layers and hides the shown ones. */
    void globalToggleVisibility();

    void globalSetVisibility(boolean visible);
}
