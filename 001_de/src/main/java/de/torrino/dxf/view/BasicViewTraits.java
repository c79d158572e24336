package de.torrino.dxf.view;

import de.torrino.dxf.model.ViewTraits;

/**
 * Holds the skip sizes of a view. It keeps no further properties, so the property getters give
 * the default values; colors and layer visibility are left to the subclasses.
 */
public abstract class BasicViewTraits implements ViewTraits {
    private double skipDrawSize;
    private double skipTextHeight;

    public double getSkipDrawSize() {
        return skipDrawSize;
    }

    public void setSkipDrawSize(double skipDrawSize) {
        this.skipDrawSize = skipDrawSize;
    }

    public double getSkipTextHeight() {
        return skipTextHeight;
    }

    public void setSkipTextHeight(double skipTextHeight) {
        this.skipTextHeight = skipTextHeight;
    }

    public Object getProperty(String key, Object defaultValue) {
        return defaultValue;
    }

    public boolean getBooleanProperty(String key, boolean defaultValue) {
        return defaultValue;
    }

    public int getIntProperty(String key, int defaultValue) {
        return defaultValue;
    }

    public double getDoubleProperty(String key, double defaultValue) {
        return defaultValue;
    }
}
