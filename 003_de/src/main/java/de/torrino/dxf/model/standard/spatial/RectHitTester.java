/*
 * A drawing sink that paints nothing and only records whether any drawn geometry touches a fixed
 * rectangle. Each draw call tests its geometry against the rectangle and sets a hit flag. The flag
 * stays set until reset, so callers draw, read isHit, and reset before reusing the tester. Text is
 * never drawn, but text extents are classified against the same rectangle.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import unnamed.Areas;
import unnamed.ClipResult;
import unnamed.ClosableShape;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform2;

public final class RectHitTester implements Renderer {
    private final Rectangle2D bounds;
    private boolean hit;
    /**
     * Flattening tolerance for curves, 5% of the rectangle's diagonal: a 30 by 40 rectangle has a
     * diagonal of 50, giving 2.5.
     */
    private final double tolerance;

    public RectHitTester(final Rectangle2D bounds) {
        this.hit = false;
        this.bounds = bounds;
        this.tolerance = Math.sqrt(bounds.getWidth() * bounds.getWidth() + bounds.getHeight() * bounds.getHeight()) * 5.0e-2;
    }

    public final Rectangle2D getBounds() {
        return this.bounds;
    }

    @Override
    public final void drawSegment(final Point33 point1, final Point33 point2, final Color color, final double size) {
        final Line2D.Double segment = new Line2D.Double(point1.x, point1.y, point2.x, point2.y);
        // Line2D.intersects is also true when the segment lies wholly inside the rectangle.
        if (segment.intersects(this.bounds)) {
            this.hit = true;
        }
    }

    @Override
    public final void drawVertices(final Point33[] points, final int count, final Color color, final double size, final DrawMode drawMode) {
        final ClosableShape shape = Areas.newContourBuilder(count);
        for (int i = 0; i < count; ++i) {
            shape.addPoint(new Point2D.Double(points[i].x, points[i].y));
        }
        if (drawMode.isClosed()) {
            shape.setClosed(true);
        }
        // Filled contours are tested by area; other modes go through intersectsRect on the
        // contour.
        if (drawMode == DrawMode.DrawFilled) {
            if (shape.intersects(this.bounds)) {
                this.hit = true;
            }
        }
        else if (shape.intersectsRect(this.bounds)) {
            this.hit = true;
        }
    }

    @Override
    public final void drawShape(final Shape2 renderable, final Color color, final double lineWidth) {
        final Shape shape = renderable.getShape();
        // A filled shape hits when its area meets the rectangle; an outline is tested edge by edge
        // below.
        if (renderable.isFilled()) {
            if (shape.intersects(this.bounds)) {
                this.hit = true;
            }
        }
        else if (Areas.overlaps(shape.getBounds2D(), this.bounds)) {
            final Point22 start = new Point22();
            final Point22 cur = new Point22();
            final double[] coords = new double[2];
            // The flattening iterator yields only move, line and close segments, so curves need no
            // case of their own; the first edge that meets the rectangle ends the scan.
            for (PathIterator iter = shape.getPathIterator(null, this.tolerance); !iter.isDone(); iter.next()) {
                switch (iter.currentSegment(coords)) {
                    case PathIterator.SEG_CLOSE: {
                        // Close tests the implied edge from the current point back to the subpath
                        // start.
                        if (this.bounds.intersectsLine(cur.x, cur.y, start.x, start.y)) {
                            this.hit = true;
                            return;
                        }
                        break;
                    }
                    case PathIterator.SEG_MOVETO: {
                        start.setXY(coords[0], coords[1]);
                        cur.setXY(coords[0], coords[1]);
                        break;
                    }
                    case PathIterator.SEG_LINETO: {
                        if (this.bounds.intersectsLine(cur.x, cur.y, coords[0], coords[1])) {
                            this.hit = true;
                            return;
                        }
                        cur.setXY(coords[0], coords[1]);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final void drawInstance(final ShapeInstance instance) {
        // drawShape ignores colour and width, so any values work here.
        drawShape(instance.getRenderable(), Color.black, Double.NEGATIVE_INFINITY);
    }

    @Override
    public final boolean hasTextRenderer() {
        return false;
    }

    @Override
    public final void visit(final String text, final Transform2 offset, final Bounds transform) {
    }

    @Override
    public final void beginDrawing() {
    }

    @Override
    public final void endDrawing() {
    }

    @Override
    public final ClipResult getTextExtent(final Bounds transform, final Transform2 offset) {
        // Text is not drawn, but its extent is still classified against the hit rectangle.
        return Areas.classifyBounds(this.bounds, offset, transform);
    }

    public final boolean isHit() {
        return this.hit;
    }

    /**
     * Needed between tests, since no draw call ever clears the flag.
     */
    public final void reset() {
        this.hit = false;
    }

    @Override
    public final Transform2 getIdentityTransform() {
        return Transform2.IDENTITY;
    }
}
