/*
 * Implements Renderer without drawing anything: each draw call adds the length of its geometry to
 * a running total that getLength returns. Each kind of input is gated by a bit in flags: bit 0 for
 * segments, 1 for open and 2 for filled vertex lists, 3 for outlined and 4 for filled shapes, and
 * 5 for shape instances. The field is always set with all bits on, so every kind is counted. The
 * total only grows, so each measurement needs a new measurer.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.PathIterator;

import unnamed.AbstractPoint2D;
import unnamed.Areas;
import unnamed.Bounds;
import unnamed.DrawMode;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.ClipResult;
import unnamed.Transform2;

public final class LengthMeasurer implements Renderer {

    private final int flags;
    /**
     * Largest allowed distance between a curve and the line segments that replace it; smaller
     * values give more segments and a closer curve length.
     */
    private final double flatness;

    private double length;

    public LengthMeasurer(double flatness) {
        this(0xffffffff, flatness);
    }

    private LengthMeasurer(int flags, double flatness) {
        this.flags = 0xffffffff;
        this.flatness = flatness;
    }

    public final double getLength() {
        return this.length;
    }

    @Override
    public final void drawSegment(Point33 p1, Point33 p2, Color color, double width) {
        if ((this.flags & (1 << 0)) != 0) {
            this.length += p1.vectorFrom(p2).length();
        }
    }

    @Override
    public final void drawVertices(Point33[] vertices, int count, Color color, double width, DrawMode mode) {
        if (mode.isFilled()) {
            if ((this.flags & (1 << 2)) == 0) {
                return;
            }
        } else {
            if ((this.flags & (1 << 1)) == 0) {
                return;
            }
        }
        // Sums the distances between consecutive vertices; with count 0 or 1 the loop adds
        // nothing.
        for (int i = 1; i < count; ++i) {
            this.length += vertices[i].vectorFrom(vertices[i - 1]).length();
        }
        // Closed mode adds the edge from the last vertex back to the first, e.g. the square
        // (0,0),(10,0),(10,10),(0,10) gives 30 plus 10, 40 in total. This step needs a count of at
        // least 1.
        if (mode.isClosed()) {
            this.length += vertices[0].vectorFrom(vertices[count - 1]).length();
        }
    }

    @Override
    public final void drawShape(Shape2 shape, Color color, double lineWidth) {
        if (shape.isFilled()) {
            if ((this.flags & (1 << 4)) == 0) {
                return;
            }
        } else {
            if ((this.flags & (1 << 3)) == 0) {
                return;
            }
        }
        measurePath(shape);
    }

    private void measurePath(Shape2 shape) {
        // measure flattened path
        final Point22 startPoint = new Point22();
        final Point22 lastPoint = new Point22();
        final Point22 nextPoint = new Point22();
        // Flattening turns curves into line segments, so the iterator yields only move, line and
        // close segments, which the switch covers.
        final PathIterator pi = Areas.newPath(shape.getShape(), shape.getTransform()).getPathIterator(null, this.flatness);

        while (!pi.isDone()) {
            switch (pi.currentSegment(this.coords)) {
                case PathIterator.SEG_CLOSE:
                    // Closing adds the distance from the current point back to the start of the
                    // subpath.
                    this.length += startPoint.minus(lastPoint).length();
                    lastPoint.setFromPoint2((AbstractPoint2D) startPoint);
                    break;
                case PathIterator.SEG_MOVETO:
                    // A move starts a new subpath and adds no length; its point is where a later
                    // close returns to.
                    startPoint.setXY(this.coords[0], this.coords[1]);
                    lastPoint.setFromPoint2((AbstractPoint2D) startPoint);
                    break;
                case PathIterator.SEG_LINETO:
                    nextPoint.setXY(this.coords[0], this.coords[1]);
                    this.length += nextPoint.minus(lastPoint).length();
                    lastPoint.setFromPoint2((AbstractPoint2D) nextPoint);
                    break;
            }

            pi.next();
        }
    }

    /**
     * Shared buffer for currentSegment, sized to the six doubles that are the most any segment
     * type writes.
     */
    private final double[] coords = new double[6];

    @Override
    public final boolean hasTextRenderer() {
        return false;
    }

    @Override
    public final void visit(String text, Transform2 transf, Bounds b) {
    }

    @Override
    public final void beginDrawing() {
    }

    @Override
    public final void endDrawing() {
    }

    @Override
    public final ClipResult getTextExtent(Bounds bounds, Transform2 transf) {
        // Text is always reported as clipped away, matching the absence of a text renderer.
        return Areas.CLIPPED_AWAY;
    }

    @Override
    public final Transform2 getIdentityTransform() {
        return Transform2.IDENTITY;
    }

    @Override
    public final void drawInstance(ShapeInstance shape) {
        if ((this.flags & (1 << 5)) != 0) {
            // Measures the outline of the instance's context bounds under its transform, not the
            // instance's own shape.
            measurePath(shape.getRenderable());
        }
    }
}
