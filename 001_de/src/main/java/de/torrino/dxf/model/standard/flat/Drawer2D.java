package de.torrino.dxf.model.standard.flat;

import de.torrino.geom.Bounds;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Transformation2D;

import java.awt.Color;
import java.awt.Shape;

import unnamed.DrawMode;

/**
 * The target the 2D draw objects paint into: a graphics context, a picker, a shape collector.
 */
public interface Drawer2D {
    void drawLine(Point2D from, Point2D to, Transformation2D trafo, Color c);

    /**
     * Draws the first count points as an open, closed or filled polyline.
     */
    void drawPolyline(Point2D[] points, int count, Transformation2D trafo, Color c, DrawMode drawType);

    void drawShape(Shape shape, Transformation2D trafo, Color c, boolean fill);

    /**
     * Returns whether the bounds, transformed by trafo, lie completely outside the drawing area.
     */
    boolean isClipped(Transformation2D trafo, Bounds bounds);

    void beginHighQualityRendering();

    void endHighQualityRendering();
}
