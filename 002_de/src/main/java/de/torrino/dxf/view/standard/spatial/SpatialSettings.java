/*
 * Contract for the state of a spatial view: offsets, scale, base scale, rotation and zoom factor,
 * auto-zoom, grid and snap flags and view size, plus the coordinate system transform, drawing of a
 * layer at a given level, hit settings and change support.
 */
package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.model.standard.spatial.SpatialRenderer;

import java.beans.PropertyChangeSupport;

import unnamed.Transform2;
import unnamed.Point3;
import unnamed.Vector32;

/**
 * Extends ViewChangeSource, so implementations also accept redraw listeners.
 */
public interface SpatialSettings extends ViewChangeSource {
    boolean isAutoZoom();

    boolean isGridVisible();

    void setAutoZoom(boolean autozoom);

    double getOffsetX();

    double getOffsetY();

    double getScale();

    void setOffsetX(double v);

    boolean isSnapEnabled();

    void setSnapEnabled(boolean s);

    double getZoomFactor();

    void setOffsetY(double v);

    double getRotation();

    void setScale(double v);

    double getViewHeight();

    double getViewWidth();

    void setZoomFactor(double zoomFactor);

    double scaleFor(double zoomFactor);

    double getBaseScale();

    void resetView();

    Transform2 getCoordinateSystem();

    void renderLayer(SpatialRenderer drawer, Transform2 transform, int level);

    Point3 getHitSettings();

    void addSettingsListener(Vector32 listener);

    PropertyChangeSupport getChangeSupport();

    Iterable getDrawables();
}
