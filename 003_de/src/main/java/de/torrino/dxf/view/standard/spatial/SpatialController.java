package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.model.standard.spatial.Renderer;

import java.beans.PropertyChangeSupport;

import unnamed.Point3;
import unnamed.Transform2;
import unnamed.Vector32;

/**
 * Controller of a spatial view.
 */

public interface SpatialController extends ViewSurface
{
    /**
     * Read-only view state; the setters below change zoom, offsets, tilt and grid visibility.
     */
    public boolean isFlipped();

    public boolean isFitToWindow();

    public void setGridVisible(boolean visible);

    public double getZoom();

    public double getRotation();

    public double getOffsetX();

    public void setZoom(double zoom);

    public boolean isLocked();

    public void setAntialiasing(boolean aa);

    public double getOffsetY();

    public void setOffsetX(double z);

    public double getScale();

    public void setOffsetY(double z);

    public double getTilt();

    public double getSpan();

    public void setTilt(double z);

    public double scaleBy(double z);

    public double getDepth();

    /** Resets the view */
    public void resetView();
    
    public Transform2 getVisibleBounds();

    public void renderLevel(Renderer r, Transform2 m, int i);

    public Point3 getSelectionModel();

    public void addSelectionListener(Vector32 selectionSubscriber);

    public PropertyChangeSupport getPropertyChangeSupport();

    /**
     * Elements are untyped; callers must cast them.
     */
    public Iterable getLayers();
}
