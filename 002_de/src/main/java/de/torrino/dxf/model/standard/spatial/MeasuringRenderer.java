package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.PathIterator;

import unnamed.ClipResult;
import unnamed.ClipState;
import unnamed.DrawMode;
import unnamed.Extents;
import unnamed.MutablePoint;
import unnamed.Matrix4;
import unnamed.Point2;
import unnamed.Point3D;
import unnamed.ShapeData;

/**
 * A Renderer which measures the total length of a drawing.
 * <p>
 * Curves are measured approximately by flattening them.
 * </p>
 */
public final class MeasuringRenderer implements Renderer {

    /**
     * Bit 1 enables segments, 2 unfilled polylines, 4 filled polylines, 8 outlined shapes, 0x10
     * filled shapes, 0x20 drawables.
     */
    private final int flags;

    private final double tolerance;    // flatness used for curves

    /**
     * Sums over all calls since construction; nothing resets it.
     */
    private double length;

    private final double[] coords = new double[6];

    /**
     * Create a measuring renderer with default options.
     *
     * @param tolerance the smoothing factor for curves
     */
    public MeasuringRenderer(final double tolerance) {
        this(-1, tolerance);
    }

    /**
     * Create a measuring renderer which measures all shapes.
     *
     * @param flags     ignored
     * @param tolerance the smoothing factor for curves
     */
    private MeasuringRenderer(final int flags, final double tolerance) {
        // -1 sets every bit, so every kind of primitive is measured.
        this.flags = -1;
        this.tolerance = tolerance;
    }

    /**
     * Total length of the drawing after painting it once.
     *
     * @return the length
     */
    public final double getLength() {
        return length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void drawSegment(
            final Point3D p1, final Point3D p2,
            final Color color, final double width) {

        if ((flags & 1) != 0) {
            length += p1.vectorTo(p2).length();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void drawPolyline(
            final Point3D[] points, final int count,
            final Color color, final double width,
            final DrawMode mode) {

        if (mode.isFilled()) {
            if ((flags & 4) == 0) {
                return;
            }
        } else {
            if ((flags & 2) == 0) {
                return;
            }
        }
        // Sums the distances between neighbours; a count below 2 adds nothing. A closed unit
        // square of 4 points gives 3 + 1 = 4.
        for (int i = 1; i < count; ++i) {
            length += points[i].vectorTo(points[i - 1]).length();
        }
        // A closed mode reads points[count - 1], so it needs a count of at least 1.
        if (mode.isClosed()) {
            length += points[0].vectorTo(points[count - 1]).length();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void drawShape(
            final ShapeData shapeData, final Color color,
            final double width) {

        if (shapeData.isFilled()) {
            if ((flags & 0x10) == 0) {
                return;
            }
        } else {
            if ((flags & 8) == 0) {
                return;
            }
        }
        measurePath(shapeData);
    }

    private void measurePath(final ShapeData shapeData) {
        final MutablePoint last = new MutablePoint();
        final MutablePoint startp = new MutablePoint();
        final MutablePoint lastp = new MutablePoint();
        // A flattening iterator returns only MOVETO, LINETO and CLOSE, so curves are measured as
        // chords within tolerance.
        final PathIterator pi = shapeData.getPath().getPathIterator(null, tolerance);
        while (!pi.isDone()) {
            switch (pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    startp.set(coords[0], coords[1]);
                    lastp.set((Point2) startp);
                    break;
                case PathIterator.SEG_LINETO:
                    last.set(coords[0], coords[1]);
                    length += last.vectorTo(lastp).length();
                    lastp.set((Point2) last);
                    break;
                case PathIterator.SEG_CLOSE:
                    length += startp.vectorTo(last).length();
                    // After a close the current point is the subpath start, so a following LINETO
                    // measures from there.
                    lastp.set((Point2) startp);
                    break;
            }
            pi.next();
        }
    }

    @Override
    public final void drawObject(final Drawable drawable) {
        if ((flags & 0x20) != 0) {
            // Measures the perimeter of the geometry's bounds under the drawable's transform.
            measurePath(drawable.toPath());
        }
    }

    @Override
    public final void beginDrawing() {
        // empty
    }

    @Override
    public final void endDrawing() {
        // empty
    }

    @Override
    public final ClipResult createFill(final Extents extents, final Matrix4 space) {
        // Nothing is culled, so every primitive reaches the measurement.
        return ClipState.FULLY_VISIBLE;
    }

    @Override
    public final Matrix4 getSpace() {
        return Matrix4.IDENTITY;
    }

}
