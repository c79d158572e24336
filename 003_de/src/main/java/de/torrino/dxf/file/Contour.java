/*
 * Holds a run of 3D points with a closed flag and a doubled flag that marks the array as read in
 * pairs. The constructors fill a new array with a new Point33 per source point; doubleVertices
 * pairs an undoubled array by repeating each point, and visit transforms the points in place.
 */
package de.torrino.dxf.file;

import unnamed.Transform2;
import unnamed.Point33;

/**
 * A contour is a sequence of connected points.
 * The points may be doubled, and the contour can be marked closed.
 *
 */
public final class Contour {

    private Point33[] points;
    private boolean doubled;
    private final boolean closed;

    public Contour(Point33[] source, boolean doubled, boolean closed) {
        this(source, source.length, doubled, closed);
    }

    /**
     * Uses only the first pointCount entries of points0, so a caller can pass a larger buffer that
     * is only partly filled.
     */
    Contour(Point33[] points0, int pointCount, boolean doubled, boolean closed) {
        this.points = new Point33[pointCount];
        for (int i = pointCount - 1; i >= 0; i--) {
            this.points[i] = new Point33(points0[i]);
        }
        this.doubled = doubled;
        this.closed = closed;
    }

    public final Point33[] getPoints() {
        return points;
    }

    public final boolean isDoubled() {
        return doubled;
    }

    public final boolean isClosed() {
        return closed;
    }

    final void doubleVertices() {
        if (doubled) return;
        doubled = true;
        // Example: points A, B become A, A, B, B, with both slots of a pair holding the same
        // object.
        Point33[] contourPoints = new Point33[2*points.length];
        for (int i = points.length - 1; i >= 0; i--) {
            Point33 point = points[i];
            contourPoints[2*i] = point;
            contourPoints[2*i+1] = point;
        }
        points = contourPoints;
    }

    public final void visit(Transform2 viewTransform) {
        for (int i = points.length - 1; i >= 0; i--) {
            // Skips a slot that holds the same object as the slot before it, so a point repeated
            // by doubleVertices is transformed once and not twice.
            if (i > 0 && points[i] == points[i - 1]) continue;
            viewTransform.transformInPlace(points[i]);
        }
    }
}
