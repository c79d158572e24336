/*
 * Base for glyph shapes with two static path conversions. buildHatchShape copies an AWT shape into
 * a ClipState builder while collapsing repeated moves and skipping zero-length lines. flattenShape
 * turns any shape into one float polyline per subpath. getPoints links the second to the
 * subclass's getAwtShape, offsetting points by the start of getBounds when aligned is true.
 * flattenShape walks the flattened path twice: once to size each polyline exactly, then again to
 * fill it.
 */
package de.torrino.dxf.fonts;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

import unnamed.ClipState;
import unnamed.Complex;
import unnamed.LinePath;
import unnamed.Interval;

public abstract class BasicCharShape implements CharShape {
    protected static Shape buildHatchShape(final Shape shape, final AffineTransform affineTransform) {
        // A null shape maps to ClipState.EMPTY. Otherwise the builder takes the source's winding
        // rule, and the optional transform is applied while iterating.
        if (shape == null) {
            return ClipState.EMPTY;
        }
        PathIterator pathIterator;
        final LinePath hatchShapeBuilder = ClipState.createBuilder((pathIterator = shape.getPathIterator(affineTransform)).getWindingRule());
        final float[] coords = new float[6];
        // pendingMove holds each SEG_MOVETO back until a drawing segment follows, so consecutive
        // moves collapse to the last one and a trailing move emits nothing.
        Point2D.Float pendingMove = null;
        final Point2D.Float lastPoint = new Point2D.Float();
        while (!pathIterator.isDone()) {
            switch (pathIterator.currentSegment(coords)) {
                case 0: {
                    if (pendingMove == null) {
                        pendingMove = new Point2D.Float(coords[0], coords[1]);
                        break;
                    }
                    pendingMove.setLocation(coords[0], coords[1]);
                    break;
                }
                case 1: {
                    if (pendingMove != null) {
                        hatchShapeBuilder.moveTo((float)pendingMove.getX(), (float)pendingMove.getY());
                        lastPoint.setLocation(pendingMove);
                        pendingMove = null;
                        hatchShapeBuilder.lineTo(coords[0], coords[1]);
                        lastPoint.setLocation(coords[0], coords[1]);
                        break;
                    }
                    // A line to the point already reached is skipped; e.g. lineTo(1,1) right after
                    // arriving at (1,1) adds nothing.
                    if (lastPoint.getX() != coords[0] || lastPoint.getY() != coords[1]) {
                        hatchShapeBuilder.lineTo(coords[0], coords[1]);
                        lastPoint.setLocation(coords[0], coords[1]);
                        break;
                    }
                    break;
                }
                case 2: {
                    if (pendingMove != null) {
                        hatchShapeBuilder.moveTo((float)pendingMove.getX(), (float)pendingMove.getY());
                        pendingMove = null;
                    }
                    // Quadratic and cubic segments are always emitted, and they move lastPoint to
                    // their end so that a following duplicate line can be detected.
                    hatchShapeBuilder.quadTo(coords[0], coords[1], coords[2], coords[3]);
                    lastPoint.setLocation(coords[2], coords[3]);
                    break;
                }
                case 3: {
                    if (pendingMove != null) {
                        hatchShapeBuilder.moveTo((float)pendingMove.getX(), (float)pendingMove.getY());
                        pendingMove = null;
                    }
                    hatchShapeBuilder.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    lastPoint.setLocation(coords[4], coords[5]);
                    break;
                }
                case 4: {
                    if (pendingMove != null) {
                        hatchShapeBuilder.moveTo((float)pendingMove.getX(), (float)pendingMove.getY());
                        pendingMove = null;
                    }
                    hatchShapeBuilder.closePath();
                    break;
                }
            }
            pathIterator.next();
        }
        // finish() completes the builder before it is returned as the resulting Shape.
        hatchShapeBuilder.finish();
        return hatchShapeBuilder;
    }

    @Override
    public float[][][] getPoints(final boolean aligned) {
        return flattenShape(this.getAwtShape(aligned), aligned ? this.getBounds() : null);
    }

    protected static float[][][] flattenShape(final Shape shape, final Interval interval) {
        final List linkedList = new LinkedList();
        // segments counts segments since the last move, with -1 meaning no subpath has started.
        // Flatness 0.01 makes the iterator return only MOVETO, LINETO and CLOSE.
        int segments = -1;
        final float[] coords = new float[2];
        final PathIterator pathIterator = shape.getPathIterator(null, 0.01);
        while (!pathIterator.isDone()) {
            if (pathIterator.currentSegment(coords) == 0) {
                // A new move closes the count for the previous subpath, which needs segments+1
                // points; e.g. move, line, line, close gives 3 segments and 4 points.
                if (segments >= 0) {
                    linkedList.add(new Integer(segments + 1));
                }
                segments = 0;
            }
            else {
                ++segments;
            }
            pathIterator.next();
        }
        if (segments >= 0) {
            linkedList.add(new Integer(segments + 1));
        }
        final float[][][] result = new float[linkedList.size()][][];
        int pathIndex = -1;
        int pointIndex = 0;
        float offsetX;
        float offsetY;
        // The offset is the interval's start, read as a Complex; without an interval, points keep
        // their coordinates.
        if (interval != null) {
            offsetX = (float)((Complex)interval.start).getX();
            offsetY = (float)((Complex)interval.start).getY();
        }
        else {
            offsetX = (offsetY = 0.0f);
        }
        float startX = 0.0f;
        float startY = 0.0f;
        // This second pass must visit the same segments as the first, since the arrays were sized
        // from its counts.
        final PathIterator pathIterator2 = shape.getPathIterator(null, 0.01);
        while (!pathIterator2.isDone()) {
            switch (pathIterator2.currentSegment(coords)) {
                case 0: {
                    startX = coords[0];
                    startY = coords[1];
                    ++pathIndex;
                    result[pathIndex] = new float[((Integer)linkedList.get(pathIndex)).intValue()][];
                    pointIndex = 0;
                    break;
                }
                // A close repeats the subpath's starting point, so a closed triangle's last point
                // equals its first.
                case 4: {
                    coords[0] = startX;
                    coords[1] = startY;
                    break;
                }
                case 1: {
                    break;
                }
                // Unreachable with a flattening iterator; other segment types fail loudly instead
                // of being dropped.
                default: {
                    throw new RuntimeException("Can't happen with flattening iterator!");
                }
            }
            // Every segment, including the opening move, contributes exactly one point, which
            // fills the slots counted in the first pass.
            result[pathIndex][pointIndex++] = new float[] { offsetX + coords[0], offsetY + coords[1] };
            pathIterator2.next();
        }
        return result;
    }
}
