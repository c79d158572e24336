/*
 * Contract for a viewport that is at once a visitor factory, spatial controller, drawing view and
 * view matrix provider, and also fits a device rectangle at a scale, sets navigation, binds model
 * instances and sets or reads its rotation as a quaternion.
 */
package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.model.standard.spatial.SpatialVisitorFactory;
import de.torrino.dxf.model.standard.spatial.StyleSet;

import java.awt.geom.Rectangle2D;

import unnamed.DrawingView;
import unnamed.ViewMatrixProvider;
import unnamed.Quaternion;
import unnamed.Transform2;

public interface ViewportModel extends SpatialVisitorFactory, SpatialController, DrawingView, ViewMatrixProvider {

    Transform2 computeFitTransform(Rectangle2D dev, double scale);

    void setRenderSettings(SpatialListener drawTest);

    void setNavigationMode(int renderContents);

    void setNavigationEnabled(boolean v);

    void setModelInstance(StyleSet bound);

    void addModelInstance(StyleSet bound);

    void setViewTransform(Quaternion r);

    Quaternion getViewTransform();

}
