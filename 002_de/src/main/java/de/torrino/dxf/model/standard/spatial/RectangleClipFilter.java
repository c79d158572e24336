package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.ClipResult;
import unnamed.ClipState;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;

/**
 * Renderer which draws nothing and only classifies extents against the
 * filter's {@link #bounds clipping bounds}.
 */
public class RectangleClipFilter implements Renderer {
    /**
     * The rectangle is kept as given, without copying.
     */
    private final Rectangle2D bounds;

    public RectangleClipFilter(Rectangle2D bounds) {
        this.bounds = bounds;
    }

    /**
     * All drawing calls are ignored. Only classify does any work.
     */
    @Override
    public void addLine(Point33 p1, Point33 p2, Color c, double weight) {

    }

    @Override
    public void addPolyline(Point33[] points, int length, Color c, double weight, DrawMode drawMode) {
    }

    @Override
    public void addFace(Shape2 shape, Color c, double weight) {
    }

    @Override
    public void addShape(Drawable shape) {

    }

    @Override
    public void flush() {

    }

    @Override
    public void complete() {
    }

    @Override
    public final ClipResult classify(Bounds extents, Transform2 matrix) {
        // Invalid extents are always outside.
        if (!extents.isValid()) return ClipState.OUTSIDE;

        // Only the min and max corners are transformed. The rectangle spans both corners in
        // whichever order they land, and flat extents get the smallest positive size so that
        // Rectangle2D still tests them.
        Point33 p1 = matrix.transformPoint(extents.min());
        Point33 p2 = matrix.transformPoint(extents.max());
        double x = Math.min(p1.x, p2.x);
        double y = Math.min(p1.y, p2.y);
        double w = Math.max(Math.abs(p2.x - p1.x), Double.MIN_VALUE);
        double h = Math.max(Math.abs(p2.y - p1.y), Double.MIN_VALUE);
        // check if intersects
        if (bounds.intersects(x, y, w, h)) {
            // Fully contained gives INSIDE, and any other overlap gives PARTIAL.
            if (bounds.contains(x, y, w, h)) {
                return ClipState.INSIDE;
            } else {
                return ClipState.PARTIAL;
            }
        } else {
            return ClipState.OUTSIDE;
        }
    }

    @Override
    public Transform2 getIdentityTransform() {
        return Transform2.IDENTITY;
    }
}
