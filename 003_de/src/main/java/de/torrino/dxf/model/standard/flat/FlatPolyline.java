package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;

import java.awt.Color;

import unnamed.CurveSink;
import unnamed.DrawMode;
import unnamed.LayerStyle;
import unnamed.Point2;
import unnamed.Point22;
import unnamed.Point3;
import unnamed.StyleContext2;
import unnamed.Transform;

/**
 * Semi-flat entity for polylines and polygons.
 */
public class FlatPolyline extends FlatEntity implements ShapeClipper {

    /** The vertices. */
    protected Point22[] points;

    /** The number of vertices. */
    protected int pointCount;

    /** If the polygon is closed. */
    protected boolean closed;
    static {
        // Parses the Java version; the result is not used.
        String vers;
        int idx;
        if ((vers = System.getProperty("java.version")) != null
                && (idx = vers.indexOf('.')) > 0) {
            try {
                int majv;
                int minv;
                if ((majv = Integer.parseInt(vers.substring(0, idx))) == 1
                        && (minv = vers.indexOf('.', idx + 1)) > 0) {
                    minv = Integer.parseInt(vers.substring(idx + 1, minv));
                }
            } catch (NumberFormatException e) { /* ignored */ }
        }
    }

    /** Constructor.
     * Creates an empty polyline.
     */
    public FlatPolyline() {
    }

    /**
     * Constructor.
     * @param size the (initial) point count.
     */
    public FlatPolyline(final int size) {
        super();
        if (size > 0) {
            this.points = new Point22[size];
        }
    }

    /**
     * Draws the polyline to the given canvas.
     * @param context the drawing style context.
     * @param painter the target graphics.
     * @param transform the current transformation.
     * @param style the layer style.
     */
    @Override
    public void draw(final StyleContext2 context, final FlatPainter painter,
                      final Transform transform,
                      final LayerStyle style) {
        // Check layer
        final DxfLAYER layer = style.resolveLayer(this);
        if (!resolveVisibility(context.getFilter(), context, layer).isVisible()) return;
        // Get color
        final Color2 c = style.resolveColor(context.getFilter(), this);
        // Draw
        painter.drawPolyline(this.points, this.pointCount, transform, context.getColorFor(c, layer),
                this.closed ? DrawMode.DrawClosed : DrawMode.DrawOpen);
    }

    @Override
    public final void drawRange(final StyleContext2 context, final FlatPainter painter,
                                   final Transform transform,
                                   final LayerStyle style,
                                   final int segmentIndex, final int segmentCount) {
        // The whole polyline is drawn once, by the call with segment index 0. Calls with any other
        // index draw nothing.
        if (segmentIndex == 0) { // ignore group count
            // Check layer
            final DxfLAYER layer = style.resolveLayer(this);
            if (!resolveVisibility(context.getFilter(), context, layer).isVisible()) return;
            // Get color
            final Color c = context.getColorFor(style.resolveColor(context.getFilter(), this), layer);
            // Draw
            if (this.pointCount > 0) {
                painter.drawPolyline(this.points, this.pointCount, transform, c,
                        this.closed ? DrawMode.DrawClosed : DrawMode.DrawOpen);
            }
        }
    }

    @Override
    public final boolean acceptsSegment(final Point2 point) {
        // Only x and y are taken from the point.
        return addVertex(point.getX(), point.getY());
    }

    @Override
    public final boolean acceptsArc(final Point3 point) {
        return addVertex(point.getX(), point.getY());
    }

    /** Adds a vertex.
     *  Checks if the new point is the same
     *  as the previous one, and ignores this case.
     * @param x the x coordinate
     * @param y the y coordinate
     * @return <code>true</code> if the vertex was added.
     */
    public final boolean addVertex(final double x, final double y) {
        // The first vertex allocates room for two points. There is no previous point to compare
        // against, so no duplicate check is needed.
        if (this.points == null) {
            this.points = new Point22[2];
        } else {
            // Ignore vertex?
            if (this.pointCount > 0
                        && this.points[this.pointCount - 1].x == x
                        && this.points[this.pointCount - 1].y == y) {
                return false;
            }
            // Extend storage, if necessary
            if (this.pointCount == this.points.length) {
                // Capacity doubles when full, so it grows 2, 4, 8 and so on.
                final Point22[] ca = new Point22[2 * this.points.length];
                System.arraycopy(this.points, 0, ca, 0, this.points.length);
                this.points = ca;
            }
        }
        this.points[this.pointCount++] = new Point22(x, y);
        return true;
    }

    @Override
    public final void reset() {
        if (this.pointCount > 0) {
            // A reset closes the polyline only if it has at least one vertex. The stored points
            // and the count are kept.
            this.closed = true;
        }
    }

    // --- Bounds and stuff -----------------------------------------------

    @Override
    public final int emitPoints(final StyleContext2 context, final CurveSink accumulator,
                                 final Transform transform, final DxfLAYER layer,
                                 final boolean checkClip) {
        if (!checkClip || resolveVisibility(context.getFilter(), context, layer).isVisible()) {
            for (int i = 0; i < this.pointCount; ++i) {
                accumulator.addShape(transform.transformPoint(this.points[i]));
            }
            // Returns the segment count. With 4 points that is 4 when closed and 3 when open. With
            // 0 or 1 points it returns the point count itself.
            return this.pointCount > 1 ? this.pointCount - (this.closed ? 0 : 1) : this.pointCount;
        }
        return 0;
    }

    @Override
    public final void applyTransform(final Transform transform) {
        for (int i = 0; i < this.pointCount; ++i) {
            // This changes the stored vertices in place. Later draws apply their own transform on
            // top of these new coordinates.
            transform.transformInPlace(this.points[i]);
        }
    }
}
