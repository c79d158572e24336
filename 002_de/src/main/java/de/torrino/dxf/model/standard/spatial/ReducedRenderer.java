package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.PathIterator;

import unnamed.ClipState;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.ClipTolerance;
import unnamed.LinePath;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;

/**
 * Draws only every reduceFactor-th polygon or shape call onto the target. It counts each call as
 * drawn, skipped by clipping or depth, or skipped by the reduction.
 */
public final class ReducedRenderer extends AntialiasedRenderer {
    private final Rectangle bounds;

    private int[] xs;
    private int[] ys;
    private double[] ws;

    private final Point33[] segment = new Point33[2];

    private final LinePath path = ClipState.create(0);
    private final Point33 point = new Point33();
    private final double[] coords = new double[6];

    private int drawnCount;
    private int skippedCount;
    private int reduceSkipCount;

    /**
     * With the default of 1, every call is drawn.
     */
    private int reduceFactor = 1;
    /**
     * A single counter is shared by drawPolygon, drawLine and drawShape, so the reduction applies
     * across all call kinds together.
     */
    private int callCount;

    // ==================================================
    // Constructor
    // --------------------------------------------------

    /**
     * Public constructor
     * @param target the drawing target
     * @param clipBounds the bounds of the drawing target
     * @param restoreSettings flag handed on to the base renderer
     */
    public ReducedRenderer(Graphics2D target, Rectangle clipBounds, boolean restoreSettings) {
        super(target, restoreSettings);
        // The bounds are copied, so later changes to the caller's rectangle do not affect culling.
        bounds = new Rectangle(clipBounds);
        graphics.setClip(clipBounds);
        // Initial capacity for transformed points. drawPolygon replaces these arrays when a
        // polygon needs more room.
        xs = new int[1024];
        ys = new int[1024];
        ws = new double[1024];
    }

    // ==================================================
    // Public Methods
    // --------------------------------------------------

    /**
     * Set the reduction factor.<br>
     * For setting e.g. 5
     * only every 5th call for {@link #drawPolygon}/{@link #drawShape}
     * is drawn on the target.<br>
     * The factor has to be &gt; 0 or an {@link IllegalArgumentException}
     * is thrown.
     * @param reduceFactor the reduction factor
     */
    public final void setReduceFactor(int reduceFactor) {
        if (reduceFactor <= 0) {
            throw new IllegalArgumentException("reduceFactor has to be greater than 0!");
        }
        this.reduceFactor = reduceFactor;
    }

    public final int getReduceFactor() {
        return reduceFactor;
    }

    public final int getDrawnCount() {
        return drawnCount;
    }

    // ==================================================
    // Overridden Methods
    // --------------------------------------------------

    @Override
    public final void drawLine(Point33 p1, Point33 p2, Transform2 transform, Color c, double weight) {
        // A single reused two-element array, so a line passes through drawPolygon and counts
        // against the reduction like any polygon.
        segment[0] = p1;
        segment[1] = p2;
        drawPolygon(segment, 2, transform, c, weight, DrawMode.DRAW_OPEN);
    }

    @Override
    public final void drawPolygon(Point33[] points, int length, Transform2 transform,
                                  Color c, double weight, DrawMode drawMode) {
        // Only calls whose index is a multiple of the factor pass. With a factor of 5, calls 0, 5,
        // 10 and so on are drawn.
        if (callCount++ % reduceFactor != 0) {
            reduceSkipCount++;
            return;
        }

        int pointCount = length;
        // Does this closed polygon has to be closed?
        boolean close;
        // A closed polygon gets one extra point repeating the first. A closed polygon of two or
        // fewer points is drawn without closing.
        if ((close = ((drawMode == DrawMode.DRAW_CLOSED) && (length > 2))) == true) pointCount++;

        // Are the internal arrays big enough
        if (pointCount > xs.length) {
            // The arrays grow to at least double their size, or to the exact need if that is
            // larger. Needing 1500 with 1024 gives 2048, and needing 3000 gives 3000. The old
            // contents are not copied, because all entries are written below.
            int newLength = (pointCount >= (2 * xs.length)) ? pointCount : (2 * xs.length);
            xs = new int[newLength];
            ys = new int[newLength];
            ws = new double[newLength];
        }

        // Apply transformation
        transform.transformPoints(points, xs, ys, ws, length);
        // A weight of zero or less marks a point at or behind the viewer. Such a polygon is drawn
        // segment by segment instead of in one call.
        boolean allInside = true;
        for (int i = 0; i < length; ++i) {
            if (ws[i] <= 0.0) {
                allInside = false;
                break;
            }
        }

        // Close needed polygon
        if (close) {
            xs[length] = xs[0];
            ys[length] = ys[0];
            ws[length] = ws[0];
        }

        // Draw polygon on canvas
        graphics.setColor(c);
        applyStroke(weight);

        if (!allInside) {
            // draw segment by segment, skipping segments with points behind the viewer
            if (length == 1) {
                // A single point is drawn as a zero-length segment.
                drawSegment(xs[0], ys[0], ws[0], xs[0], ys[0], ws[0]);
            } else {
                // Walks backwards over pointCount, so the closing segment is included when the
                // polygon was closed.
                for (int i = pointCount - 1; i > 0; --i) {
                    drawSegment(xs[i], ys[i], ws[i], xs[i-1], ys[i-1], ws[i-1]);
                }
            }
        } else {
            // A true result from the helper counts as drawn, and false counts as skipped.
            if (drawMode == DrawMode.DRAW_FILLED) {
                if (ClipTolerance.fillPolygon(graphics, xs, ys, pointCount, bounds)) {
                    ++drawnCount;
                } else {
                    ++skippedCount;
                }
            } else {
                if (ClipTolerance.drawClippedPolygon(graphics, xs, ys, pointCount, bounds)) {
                    ++drawnCount;
                } else {
                    ++skippedCount;
                }
            }
        }
    }

    private void drawSegment(int x0, int y0, double w0, int x1, int y1, double w1) {
        // Only a negative weight drops the segment here. A weight of exactly 0 still reaches
        // clipSegment.
        if ((w0 < 0.0) || (w1 < 0.0)) return;
        if (ClipTolerance.drawClippedLine(graphics, x0, y0, x1, y1, bounds.x, (bounds.x + bounds.width), bounds.y, (bounds.y + bounds.height))) {
            drawnCount++;
        } else {
            skippedCount++;
        }
    }

    /**
     * Transforms every path point with the shape's own matrix. The first point with negative z
     * abandons the whole shape and counts one skip.
     */
    @Override
    public final void drawShape(Shape2 shape, Color c, double weight) {
        if (callCount++ % reduceFactor != 0) {
            reduceSkipCount++;
            return;
        }

        // The path is reused across calls and must be emptied first. A path abandoned halfway is
        // discarded here on the next call.
        path.reset();
        Transform2 m = shape.getTransform();
        double[] coords = this.coords;

        // The iterator gets no transform, so raw shape coordinates arrive. Curves are kept as
        // curves and are not flattened.
        for(PathIterator pi = shape.getShape().getPathIterator(null); !pi.isDone(); pi.next()) {
            switch(pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO: {
                    point.x = coords[0];
                    point.y = coords[1];
                    point.z = 0.0;
                    m.transformInPlace(point);
                    if (point.z < 0.0) {
                        skippedCount++;
                        return;
                    }
                    path.moveTo(point);
                    break;
                }
                case PathIterator.SEG_LINETO: {
                    point.x = coords[0];
                    point.y = coords[1];
                    point.z = 0.0;
                    m.transformInPlace(point);
                    if (point.z < 0.0) {
                        skippedCount++;
                        return;
                    }
                    path.lineTo(point);
                    break;
                }
                case PathIterator.SEG_QUADTO: {
                    point.x = coords[0];
                    point.y = coords[1];
                    point.z = 0.0;
                    m.transformInPlace(point);
                    if (point.z < 0.0) {
                        skippedCount++;
                        return;
                    }
                    double x1 = point.x;
                    double y1 = point.y;
                    point.x = coords[2];
                    point.y = coords[3];
                    point.z = 0.0;
                    m.transformInPlace(point);
                    if (point.z < 0.0) {
                        skippedCount++;
                        return;
                    }
                    path.quadTo(x1, y1, point.x, point.y);
                    break;
                }
                case PathIterator.SEG_CUBICTO: {
                    point.x = coords[0];
                    point.y = coords[1];
                    point.z = 0.0;
                    m.transformInPlace(point);
                    if (point.z < 0.0) {
                        skippedCount++;
                        return;
                    }
                    double x1 = point.x;
                    double y1 = point.y;
                    point.x = coords[2];
                    point.y = coords[3];
                    point.z = 0.0;
                    m.transformInPlace(point);
                    if (point.z < 0.0) {
                        skippedCount++;
                        return;
                    }
                    double x2 = point.x;
                    double y2 = point.y;
                    point.x = coords[4];
                    point.y = coords[5];
                    point.z = 0.0;
                    m.transformInPlace(point);
                    if (point.z < 0.0) {
                        skippedCount++;
                        return;
                    }
                    path.curveTo(x1, y1, x2, y2, point.x, point.y);
                    break;
                }
                case PathIterator.SEG_CLOSE: {
                    path.close();
                    break;
                }
            }
        }
        // Both an empty path and one entirely outside the bounds count as skipped.
        if (!path.isEmpty() && path.intersects(bounds)) {
            graphics.setColor(c);
            if (shape.isFilled()) {
                graphics.fill(path);
            } else {
                applyStroke(weight);
                graphics.draw(path);
            }
            drawnCount++;
        } else {
            skippedCount++;
        }
    }

    @Override
    public final boolean clipVisible(Transform2 ocsToDcs, Bounds extents) {
        // Visible unless the extents lie wholly outside the bounds.
        return !ClipState.isOutside(bounds, ocsToDcs, extents);
    }
}
