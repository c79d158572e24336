/*
 * Wraps another ViewTraits so that every color lookup yields one fixed color, whatever the DXF
 * color index or layer. Skip sizes, properties and layer visibility are forwarded unchanged to the
 * wrapped instance.
 */
package de.torrino.dxf.model;

import de.torrino.dxf.file.DxfLAYER;

import java.awt.Color;

/**
 * A wrapper for a ViewTraits object.
 * All DXF color indices are translated into a given color by this class.
 *
 */

public class MonochromeViewTraitsWrapper implements ViewTraits {
    private final ViewTraits wrapped;
    private final Color color;

    public MonochromeViewTraitsWrapper(ViewTraits wrapped, Color color) {
        this.wrapped = wrapped;
        this.color = color;
    }

    /**
     * Both arguments are ignored, so the wrapped traits' own color mapping is never consulted.
     */
    public Color getColor(short colorIndex, DxfLAYER layer) {
        return color;
    }

    public double getSkipDrawSize() {
        return wrapped.getSkipDrawSize();
    }

    public double getSkipTextHeight() {
        return wrapped.getSkipTextHeight();
    }

    public Object getProperty(String key, Object defaultValue) {
        return wrapped.getProperty(key, defaultValue);
    }

    public boolean getBooleanProperty(String key, boolean defaultValue) {
        return wrapped.getBooleanProperty(key, defaultValue);
    }

    public int getIntProperty(String key, int defaultValue) {
        return wrapped.getIntProperty(key, defaultValue);
    }

    public double getDoubleProperty(String key, double defaultValue) {
        return wrapped.getDoubleProperty(key, defaultValue);
    }

    public boolean getLayerVisibility(DxfLAYER layer) {
        return wrapped.getLayerVisibility(layer);
    }

    protected ViewTraits getWrapped() {
        return wrapped;
    }

    /**
     * Exposes the fixed color directly; it is the same value that getColor(short, DxfLAYER)
     * returns for any input.
     */
    public Color getColor() {
        return color;
    }
}
