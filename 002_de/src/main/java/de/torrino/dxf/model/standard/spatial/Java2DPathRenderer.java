/*
 * Renders 3D geometry onto the inherited Graphics2D as Java2D shapes, transforming each point by
 * the given space and treating a negative z after the transform as not drawable. Lines and shapes
 * are dropped entirely when any point fails that test. Outlined polygons are split into visible
 * pieces, while filled polygons are dropped. The line, contour, point, coordinate buffer and path
 * fields are scratch objects reused by every call, so each call overwrites them. isCulled asks
 * ClipState whether the transformed extents meet the current clip.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;

import unnamed.ClipState;
import unnamed.ClosableContour;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.LinePath;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Tuple3Base;

/**
 * An anti-aliased renderer based on {@link de.torrino.dxf.model.standard.spatial.AntialiasedRenderer}.
 */
public final class Java2DPathRenderer extends AntialiasedRenderer {

    private final Line2D.Double line = new Line2D.Double();
    private final ClosableContour polyline = ClipState.createContour(1024);
    private final Point33 point = new Point33();
    private final double[] coords = new double[6];

    private final LinePath path = ClipState.createHatchBuilder(0);

    /**
     * Read only by isCulled; the constructor always sets it to true.
     */
    private final boolean clipEnabled;

    /**
     * Create a painter which paints to the specified graphics with anti-aliasing.
     */
    public Java2DPathRenderer(final Graphics2D graphics) {
        this(graphics, true);
    }

    /**
     * Create a painter which paints to the specified graphics with anti-aliasing flag to set.
     */
    private Java2DPathRenderer(final Graphics2D graphics, final boolean antialias) {
        this(graphics, true, true);
    }

    /**
     * Creates a painter which paints to the specified graphics, with
     * anti-aliasing and clipping options.
     */
    private Java2DPathRenderer(
            final Graphics2D graphics,
            final boolean antialias,
            final boolean clip) {

        super(graphics, antialias);
        this.clipEnabled = true;
    }

    @Override
    public final void drawLine(
            final Point33 p1, final Point33 p2,
            final Transform2 space, final Color color, final double width) {

        // The scratch point is transformed in place, leaving p1 as the caller passed it.
        point.set((Tuple3Base) p1);
        space.transformInPlace(point);
        if (point.z < 0) {
            return;
        }
        // The first end is saved here because the scratch point is reused for p2.
        final double x1 = point.x;
        final double y1 = point.y;
        point.set((Tuple3Base) p2);
        space.transformInPlace(point);
        if (point.z < 0) {
            return;
        }
        line.setLine(x1, y1, point.x, point.y);
        graphics.setColor(color);
        applyStroke(width);
        graphics.draw(line);
    }

    @Override
    public final void drawPolygon(
            final Point33[] points, final int count,
            final Transform2 space, final Color color,
            final double width, final DrawMode mode) {

        // The contour is cleared and sized first because it still holds the previous call's
        // points.
        polyline.reset();
        polyline.ensureCapacity(count);
        polyline.setClosed(mode.isClosed());
        graphics.setColor(color);
        applyStroke(width);
        for (int i = 0; i < count; ++i) {
            point.set((Tuple3Base) points[i]);
            space.transformInPlace(point);
            if (point.z < 0) {
                // A filled polygon with any negative-z vertex is dropped whole, and nothing is
                // drawn.
                if (mode.isFilled()) {
                    return;
                }
                // break contour
                polyline.setClosed(false);
                // An outlined polygon is cut here: the piece gathered so far is drawn as an open
                // contour and the contour starts over, staying open for all later pieces.
                if (polyline.size() > 0) {
                    graphics.draw(polyline);
                    polyline.reset();
                }
            } else {
                polyline.add(point.x, point.y);
            }
        }
        // Example: closed mode, four vertices with only index 2 at negative z: p0 to p1 is drawn
        // at the break, then p3 remains, p0 is appended, and the edge p3 to p0 is drawn.
        if (polyline.size() > 0) {
            // Only true after a break opened the contour: the last piece is then joined back to
            // the first point explicitly, when that point has non-negative z.
            if (mode.isClosed() && !polyline.isClosed()) {
                point.set((Tuple3Base) points[0]);
                space.transformInPlace(point);
                if (point.z >= 0) {
                    polyline.add(point.x, point.y);
                }
            }
            if (mode.isFilled()) {
                graphics.fill(polyline);
            } else {
                graphics.draw(polyline);
            }
        }
    }

    @Override
    public final void drawShape(
            final Shape2 shape, final Color color,
            final double width) {

        // The shared path still holds the previous shape, so it is cleared first.
        path.reset();
        final Transform2 space = shape.getTransform();
        final PathIterator pi = shape.getShape().getPathIterator(null);
        while (!pi.isDone()) {
            switch (pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    point.x = coords[0];
                    point.y = coords[1];
                    point.z = 0;
                    space.transformInPlace(point);
                    // Any point with negative z ends the method before anything is drawn, so a
                    // shape is painted whole or not at all.
                    if (point.z < 0) {
                        return;
                    }
                    path.moveTo(point);
                    break;
                case PathIterator.SEG_LINETO:
                    point.x = coords[0];
                    point.y = coords[1];
                    point.z = 0;
                    space.transformInPlace(point);
                    if (point.z < 0) {
                        return;
                    }
                    path.lineTo(point);
                    break;
                case PathIterator.SEG_CUBICTO:
                    point.x = coords[0];
                    point.y = coords[1];
                    point.z = 0;
                    space.transformInPlace(point);
                    if (point.z < 0) {
                        return;
                    }
                    // x1 and y1 declared here are also used by the quad case below, because all
                    // cases of a switch share one scope.
                    double x1 = point.x;
                    double y1 = point.y;
                    point.x = coords[2];
                    point.y = coords[3];
                    point.z = 0;
                    space.transformInPlace(point);
                    if (point.z < 0) {
                        return;
                    }
                    double x2 = point.x;
                    double y2 = point.y;
                    point.x = coords[4];
                    point.y = coords[5];
                    point.z = 0;
                    space.transformInPlace(point);
                    if (point.z < 0) {
                        return;
                    }
                    path.curveTo(x1, y1, x2, y2, point.x, point.y);
                    break;
                case PathIterator.SEG_QUADTO:
                    point.x = coords[0];
                    point.y = coords[1];
                    point.z = 0;
                    space.transformInPlace(point);
                    if (point.z < 0) {
                        return;
                    }
                    x1 = point.x;
                    y1 = point.y;
                    point.x = coords[2];
                    point.y = coords[3];
                    point.z = 0;
                    space.transformInPlace(point);
                    if (point.z < 0) {
                        return;
                    }
                    path.quadTo(x1, y1, point.x, point.y);
                    break;
                case PathIterator.SEG_CLOSE:
                    path.close();
                    break;
            }

            pi.next();
        }
        graphics.setColor(color);
        // Filled shapes set no stroke; only outlined ones apply the width.
        if (shape.isFilled()) {
            graphics.fill(path);
        } else {
            applyStroke(width);
            graphics.draw(path);
        }
    }

    @Override
    public final boolean isCulled(
            final Transform2 space,
            final Bounds extents) {

        // With clipping on, extents that miss the current clip are culled; otherwise nothing is.
        if (clipEnabled) {
            if (!ClipState.intersects(graphics.getClip(), space, extents)) {
                return true;
            }
        }
        return false;
    }

}
