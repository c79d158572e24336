package de.torrino.dxf.model.standard.spatial;

import de.torrino.geom.Bounds;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

import java.awt.Color;
import java.awt.Shape;

import unnamed.DrawMode;

/**
 * The target the 3D draw objects paint into, projecting them onto a graphics context.
 */
public interface Drawer3D {
    void drawLine(Point3D from, Point3D to, Transformation3D trafo, Color c);

    /**
     * Draws the first count points as an open, closed or filled polyline.
     */
    void drawPolyline(Point3D[] points, int count, Transformation3D trafo, Color c, DrawMode drawType);

    void drawShape(Shape shape, Transformation3D trafo, Color c, boolean fill);

    /**
     * Returns whether the bounds, transformed by trafo, lie completely outside the drawing area.
     */
    boolean isClipped(Transformation3D trafo, Bounds bounds);

    void beginHighQualityRendering();

    void endHighQualityRendering();
}
