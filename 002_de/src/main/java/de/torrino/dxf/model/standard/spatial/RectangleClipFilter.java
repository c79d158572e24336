package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.ClipResult;
import unnamed.ClipState;
import unnamed.DrawMode;
import unnamed.Extents;
import unnamed.Matrix4;
import unnamed.Point3D;
import unnamed.ShapeData;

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
    public void addLine(Point3D p1, Point3D p2, Color c, double weight) {

    }

    @Override
    public void addPolyline(Point3D[] points, int length, Color c, double weight, DrawMode drawMode) {
    }

    @Override
    public void addFace(ShapeData shape, Color c, double weight) {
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
    public final ClipResult classify(Extents extents, Matrix4 matrix) {
        // Invalid extents are always outside.
        if (!extents.isValid()) return ClipState.OUTSIDE;

        // Only the min and max corners are transformed. Width and height are p2 minus p1, and when
        // either is zero or negative, Rectangle2D reports no intersection, so the result is
        // OUTSIDE.
        Point3D p1 = matrix.transformPoint(extents.min());
        Point3D p2 = matrix.transformPoint(extents.max());
        // check if intersects
        if (bounds.intersects(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y)) {
            // Fully contained gives INSIDE, and any other overlap gives PARTIAL.
            if (bounds.contains(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y)) {
                return ClipState.INSIDE;
            } else {
                return ClipState.PARTIAL;
            }
        } else {
            return ClipState.OUTSIDE;
        }
    }

    @Override
    public Matrix4 getIdentityTransform() {
        return Matrix4.IDENTITY;
    }
}
