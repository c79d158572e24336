/*
 * Adds up the length of everything passed to it instead of painting, and getLength reports the
 * running total. The total is never reset, so one instance measures one pass. Segments and
 * polylines are measured in 3D between their points, while shapes and drawable outlines are
 * flattened with the given tolerance and measured in 2D. Each primitive kind is gated by a bit in
 * flags, and createFill reports everything fully visible, so callers get no clipping from it.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.PathIterator;

import unnamed.ClipResult;
import unnamed.ClipState;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Point22;
import unnamed.Transform2;
import unnamed.Point2;
import unnamed.Point33;
import unnamed.Shape2;

/**
 * A Renderer which measures the total length of a drawing.
 * <p>
 * Curves are measured approximately by flattening them.
 * </p>
 */
public final class MeasuringRenderer implements Renderer {

    private final int flags;

    private final double tolerance;    // flatness used for curves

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
        // flags is always -1, so every bit test below passes and every primitive kind is measured.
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
            final Point33 p1, final Point33 p2,
            final Color color, final double width) {

        if ((flags & 1) != 0) {
            length += p1.toVector3(p2).length();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void drawPolyline(
            final Point33[] points, final int count,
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
        // Adds the distance from each point to the one before it; with a count of 0 or 1 the loop
        // adds nothing.
        for (int i = 1; i < count; ++i) {
            length += points[i].toVector3(points[i - 1]).length();
        }
        // The closing edge from the last point back to the first needs a count of at least 1.
        // Example: a unit square of four points gives 3 from the loop plus 1 for closing, 4 in
        // all.
        if (mode.isClosed()) {
            length += points[0].toVector3(points[count - 1]).length();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void drawShape(
            final Shape2 shapeData, final Color color,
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

    private void measurePath(final Shape2 shapeData) {
        final Point22 last = new Point22();
        final Point22 startp = new Point22();
        final Point22 lastp = new Point22();
        // Passing a flatness makes the iterator return curves as straight pieces, so only move,
        // line and close segments occur here.
        final PathIterator pi = shapeData.getShape().getPathIterator(null, tolerance);
        while (!pi.isDone()) {
            switch (pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    startp.setXY(coords[0], coords[1]);
                    lastp.set((Point2) startp);
                    break;
                case PathIterator.SEG_LINETO:
                    last.setXY(coords[0], coords[1]);
                    length += last.minus(lastp).length();
                    lastp.set((Point2) last);
                    break;
                // Close adds the edge back to the subpath's start and makes that start the current
                // point again.
                case PathIterator.SEG_CLOSE:
                    length += startp.minus(lastp).length();
                    lastp.set((Point2) startp);
                    break;
            }
            pi.next();
        }
    }

    @Override
    public final void drawObject(final Drawable drawable) {
        if ((flags & 0x20) != 0) {
            // Measures the image bounds under the drawable's transform, not its clip shape.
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
    public final ClipResult createFill(final Bounds extents, final Transform2 space) {
        return ClipState.FULLY_VISIBLE;
    }

    @Override
    public final Transform2 getSpace() {
        return Transform2.IDENTITY;
    }

}
