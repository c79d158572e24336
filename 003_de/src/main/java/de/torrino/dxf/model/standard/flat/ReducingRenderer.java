package de.torrino.dxf.model.standard.flat;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import unnamed.Areas;
import unnamed.Bounds;
import unnamed.ClipTolerance;
import unnamed.DrawMode;
import unnamed.LinePath;
import unnamed.Point22;
import unnamed.Transform;

/**
 * An implementation of {@link FlatPainter} that skips elements outside the
 * clipping area and may draw only every n-th element.
 */
public final class ReducingRenderer extends HintedRenderer {

    private final Rectangle clipBounds;
    /**
     * Buffers are reused across calls and only ever grow, never shrink.
     */
    private int[] xBuffer = new int[1024];
    private int[] yBuffer = new int[1024];
    /**
     * Reused by drawLine to avoid allocating an array per line; it still holds the last two points
     * afterwards.
     */
    private final Point22[] linePoints = new Point22[2];
    /**
     * Reused by drawShape and cleared on every call, so this renderer is not meant for concurrent
     * use.
     */
    private final LinePath path = Areas.newPath(0);

    private int drawnCount;
    private int skippedCount;
    private int reduceFactor = 1;
    /**
     * Shared by drawPolyline and drawShape, so the reduce factor applies to both kinds of call
     * together.
     */
    private int callCount;

    private ReducingRenderer(Graphics2D g2, Rectangle clipBounds, RenderContext hints, boolean enableAntialiasing) {
        super(g2, hints, enableAntialiasing);
        // keep a private copy of the clip bounds
        this.clipBounds = new Rectangle(clipBounds);
        graphics.setClip(clipBounds);
    }

    public ReducingRenderer(Graphics2D g2, Rectangle clipBounds, boolean enableAntialiasing) {
        this(g2, clipBounds, STANDARD, enableAntialiasing);
    }

    /**
     * Sets a reducing factor.<br>
     * This means, only the first of <code>reduceFactor</code> lines are
     * actually drawn.
     *
     * @param reduceFactor a usually small number, greater than 0.
     */
    public final void setReduceFactor(int reduceFactor) {
        // A factor of 0 would divide by zero in the modulo test, and negative factors are rejected
        // as well.
        if (reduceFactor <= 0) {
            throw new IllegalArgumentException("reduceFactor has to be greater than 0!");
        }
        this.reduceFactor = reduceFactor;
    }

    /**
     * Returns the currently set reduce factor.
     *
     * @return the reduce factor
     * @see #setReduceFactor(int)
     */
    public final int getReduceFactor() {
        return reduceFactor;
    }

    /**
     * Returns the number of drawn elements
     *
     * @return the number of actually drawn elements
     */
    public final int getDrawnCount() {
        return drawnCount;
    }

    /**
     * Draws a single line using foreground color.
     *
     * @param pt0 the 1st point
     * @param pt1 the 2nd point
     * @param transform a transformation matrix
     * @param color the color to draw with
     */
    @Override
    public final void drawLine(Point22 pt0, Point22 pt1, Transform transform, Color color) {
        linePoints[0] = pt0;
        linePoints[1] = pt1;
        drawPolyline(linePoints, 2, transform, color, DrawMode.DrawOpen);
    }

    /**
     * Draws a polyline with the current foreground color.
     *
     * @param points the points to draw
     * @param pointCount the number of points of the vertices array.
     * @param transform a transformation matrix
     * @param color the color to draw with
     * @param mode indicates how to close the polyline (or fill a polygon)
     */
    @Override
    public final void drawPolyline(Point22[] points, int pointCount, Transform transform, Color color, DrawMode mode) {
        // The counter is incremented before the test. With factor 3, calls 0, 3 and 6 draw and
        // calls 1, 2, 4 and 5 return early; those count as neither drawn nor skipped.
        if (callCount++ % reduceFactor != 0) {
            return;
        }
        int psz = pointCount;
        // Only paths with more than two points get a closing point; a closed two-point path is
        // drawn open.
        final boolean closed = mode == DrawMode.DrawClosed && pointCount > 2;
        if (closed) {
            psz += 1;
        }
        if (psz > xBuffer.length) {
            // Growth is at least doubling: with length 1024, psz 1500 gives 2048 and psz 3000
            // gives 3000.
            final int neededSize = psz >= 2 * xBuffer.length ? psz : 2 * xBuffer.length;
            xBuffer = new int[neededSize];
            yBuffer = new int[neededSize];
        }
        // Only the given points are transformed; the closing point is a copy of the first
        // transformed point.
        transform.transformPoints(points, xBuffer, yBuffer, pointCount);
        if (closed) {
            xBuffer[pointCount] = xBuffer[0];
            yBuffer[pointCount] = yBuffer[0];
        }
        graphics.setColor(color);
        final boolean drawn;
        // Only DrawFilled fills; DrawOpen and DrawClosed both go through the polyline call, with
        // closing done by the extra point.
        if (mode == DrawMode.DrawFilled) {
            drawn = ClipTolerance.drawClippedPolygon(graphics, xBuffer, yBuffer, psz, clipBounds);
        } else {
            drawn = ClipTolerance.drawClippedPolyline(graphics, xBuffer, yBuffer, psz, clipBounds);
        }
        if (drawn) {
            drawnCount++;
        } else {
            skippedCount++;
        }
    }

    /**
     * Draws a 2D shape using foreground color.
     *
     * @param shape the shape to draw
     * @param transform a transformation matrix
     * @param color the color to draw with
     * @param filled if {@code true} the shape will be filled. If {@code false}
     * only the outline will be drawn.
     */
    @Override
    public final void drawShape(Shape shape, Transform transform, Color color, boolean filled) {
        if (callCount++ % reduceFactor != 0) {
            return;
        }
        // AffineTransform takes its matrix entries column by column (m00, m10, m01, m11, m02,
        // m12), which is why this order differs from row order.
        AffineTransform trans = new AffineTransform(
                transform.getM00(),
                transform.getM10(),
                transform.getM01(),
                transform.getM11(),
                transform.getM02(),
                transform.getM12()
        );
        path.clear();
        path.append(shape, false);
        path.transform(trans);
        final Rectangle2D bounds2D = path.getBounds2D();
        // Empty paths are skipped. A path whose bounds miss the clip or have zero width or height
        // is still drawn if the path itself intersects the clip.
        if (path.isEmpty() || (bounds2D.getWidth() == 0 || bounds2D.getHeight() == 0 || !bounds2D.intersects(clipBounds)) && !path.intersects(clipBounds)) {
            skippedCount++;
        } else {
            graphics.setColor(color);
            if (filled) {
                graphics.fill(path);
            } else {
                graphics.draw(path);
            }
            drawnCount++;
        }
    }

    @Override
    public final boolean isClipped(Transform trans, Bounds bounds) {
        // Returns true when the transformed bounds lie completely outside the clip, meaning the
        // caller can skip them.
        if (!Areas.intersectsBounds(clipBounds, trans, bounds)) {
            // The bounds are not drawn because they are completely invisible
            return true;
        }
        return false;
    }
}
