/*
 * Holds a 2D copy of a contour's points with a closed flag, and applies a view transform to those
 * points in place. Point33 input, including a Contour's points, is turned into a new Point22 per
 * entry, so each entry is its own object; a Point22 array is kept as given.
 */
package de.torrino.dxf.file;

import unnamed.Transform;
import unnamed.Point22;
import unnamed.Point33;

/**
 * An outline is a two-dimensional projection of a contour.
 * 
 */
public final class Outline {
    private Point22[] points;
    private final boolean closed;

    private static Point22[] convert(Point33[] source, int pointCount) {
        final Point22[] result = new Point22[pointCount];
        for (int i = 0; i < pointCount; i++) {
            result[i] = new Point22(source[i]);
        }
        return result;
    }
    
    public Outline(Point22[] vertices, boolean doubled, boolean closed) {
        this.points = vertices;
        this.closed = closed;
    }
    
    /**
     * contour.getPoints() is a Point33 array, so this delegates to the converting constructor and
     * not to the one that keeps the array as given.
     */
    public Outline(Contour contour) {
        this(contour.getPoints(), contour.isDoubled(), contour.isClosed());
    }
    
    public Outline(Point33[] source, boolean doubled, boolean closed) {
        this(source, source.length, doubled, closed);
    }

    private Outline(Point33[] points0, int pointCount, boolean doubled, boolean closed) {
        this(convert(points0, pointCount), doubled, closed);
    }

    public final Point22[] getPoints() {
        return points;
    }

    public final boolean isClosed() {
        return closed;
    }

    public final void visit(Transform viewTransform) {
        for (int i = points.length - 1; i >= 0; i--) {
            viewTransform.transformInPlace(points[i]);
        }
    }
}
