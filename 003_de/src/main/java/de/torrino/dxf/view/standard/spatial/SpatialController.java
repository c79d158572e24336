/*
 * Declares what a spatial view controller offers: switching between perspective and parallel
 * projection, a view angle with minimum and maximum bounds, front and back clip distances, a
 * reference distance, scale and aspect, the projection matrix, the view point and view
 * translation. It also gives access to property change support so observers can follow these
 * settings, and to an iterable of decorations.
 */
package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.model.standard.spatial.Renderer;

import java.beans.PropertyChangeSupport;

import unnamed.Point3;
import unnamed.Transform2;
import unnamed.Vector32;

/**
 * Controller of a spatial view.
 */

public interface SpatialController extends ViewChangeSource
{
    public boolean isPerspective();

    public boolean hasPerspectiveModel();

    public void setPerspective(boolean visible);

    public double getMinViewAngle();

    public double getMaxViewAngle();

    public double getViewAngle();

    public void setViewAngle(double zoom);

    public boolean isBackClipEnabled();

    public void setBackClipEnabled(boolean aa);

    public double getFrontClipDistance();

    public void setFrontClipDistance(double z);

    public double getScale();

    public void setBackClipDistance(double z);

    public double getViewDepth();

    public double getBackClipDistance();

    public double getReferenceDistance();

    public void setReferenceDistance(double z);

    public double normalizeAngle(double z);

    public double getAspectRatio();

    /** Resets the view */
    public void commitViewChange();
    
    public Transform2 getProjectionMatrix();

    public void applyTransform(Renderer r, Transform2 m, int i);

    public Point3 getViewPoint();

    public void translateView(Vector32 selectionSubscriber);

    public PropertyChangeSupport getPropertyChangeSupport();

    public Iterable getDecorations();
}
