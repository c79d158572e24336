package de.torrino.dxf.model;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;

import java.awt.Color;

/**
 * What the draw objects ask the view they are drawn into: colors, layer visibility, the sizes
 * below which objects are skipped and further view properties.
 */
public interface ViewTraits extends LayerVisibilityInitiate {
    /**
     * @param colorIndex the DXF color index
     * @param layer      the layer of the object, for colors taken from the layer
     */
    Color getColor(short colorIndex, DxfLAYER layer);

    /** Objects smaller than this (in screen units) are not drawn. */
    double getSkipDrawSize();

    /** Texts lower than this (in screen units) are not drawn. */
    double getSkipTextHeight();

    Object getProperty(String key, Object defaultValue);

    boolean getBooleanProperty(String key, boolean defaultValue);

    int getIntProperty(String key, int defaultValue);

    double getDoubleProperty(String key, double defaultValue);
}
