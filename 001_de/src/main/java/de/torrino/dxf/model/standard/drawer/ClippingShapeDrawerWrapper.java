/*
 * Forwards drawing to a wrapped ShapeDrawer but keeps it inside a rectangle. drawShape compares
 * each shape's bounds with the rectangle and takes one of three paths. A shape wholly inside is
 * passed on unchanged, and one wholly outside is dropped. A shape that overlaps the edge is cut:
 * fills by intersecting Areas, outlines by flattening them to straight segments and clipping each
 * one with clipSegment into a new path. The begin and end calls for high-quality rendering pass
 * straight through to the wrapped drawer.
 */
package de.torrino.dxf.model.standard.drawer;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * Hands on to another ShapeDrawer only what lies inside a rectangle: filled shapes are cut by
 * the rectangle, outlines are flattened and their segments cut by it.
 */
public class ClippingShapeDrawerWrapper implements ShapeDrawer {
    /** The flatness used to turn curves into segments before cutting them. */
    private static final double FLATNESS = 0.1;

    private final ShapeDrawer drawer;
    private final Rectangle2D clip;

    public ClippingShapeDrawerWrapper(ShapeDrawer drawer, Rectangle2D clip) {
        this.drawer = drawer;
        // A copy is kept, so later changes to the caller's rectangle do not move the clip.
        this.clip = (Rectangle2D) clip.clone();
    }

    public ClippingShapeDrawerWrapper(ShapeDrawer drawer, double x, double y, double width, double height) {
        this(drawer, new Rectangle2D.Double(x, y, width, height));
    }

    public void drawShape(Shape shape, Color color, boolean fill) {
        final Rectangle2D bounds = shape.getBounds2D();
        // A shape fully inside needs no cutting and keeps its curves.
        if (clip.contains(bounds)) {
            drawer.drawShape(shape, color, fill);
        } else if (clip.intersects(bounds) || bounds.isEmpty() && clip.intersects(bounds.getX(), bounds.getY(), Math.max(bounds.getWidth(), 1e-9), Math.max(bounds.getHeight(), 1e-9))) {
            // This branch is also reached when the bounds have zero width or height, such as a
            // horizontal or vertical line. Rectangle2D.intersects is false for an empty rectangle,
            // so such bounds are widened to at least 1e-9 before the test.
            if (fill) {
                final Area area = new Area(shape);
                area.intersect(new Area(clip));
                // The Area can be empty when only the bounding boxes overlap, for example with an
                // L-shaped outline.
                if (!area.isEmpty()) {
                    drawer.drawShape(area, color, true);
                }
            } else {
                final GeneralPath clipped = clipOutline(shape);
                // A null current point means no moveTo was appended, so no segment survived the
                // cut.
                if (clipped.getCurrentPoint() != null) {
                    drawer.drawShape(clipped, color, false);
                }
            }
        }
    }

    /** Cuts the flattened outline of the shape, segment by segment, by the clip rectangle. */
    private GeneralPath clipOutline(Shape shape) {
        final GeneralPath result = new GeneralPath();
        final double[] c = new double[6];
        // start is the subpath start that SEG_CLOSE returns to; last is the end of the previous
        // segment.
        double startX = 0, startY = 0, lastX = 0, lastY = 0;
        boolean penDown = false;
        // The flattening iterator yields only MOVETO, LINETO and CLOSE, so c[0] and c[1] always
        // hold the end point.
        for (PathIterator it = shape.getPathIterator(null, FLATNESS); !it.isDone(); it.next()) {
            final int type = it.currentSegment(c);
            double x = c[0];
            double y = c[1];
            if (type == PathIterator.SEG_MOVETO) {
                startX = lastX = x;
                startY = lastY = y;
                penDown = false;
                continue;
            }
            if (type == PathIterator.SEG_CLOSE) {
                x = startX;
                y = startY;
            }
            final Line2D.Double segment = new Line2D.Double(lastX, lastY, x, y);
            if (clipSegment(segment)) {
                // A new moveTo is needed unless the path already ends at the unclipped start. That
                // is the case only when the previous segment reached its true end and this
                // segment's start was not moved inward.
                if (!penDown || segment.x1 != lastX || segment.y1 != lastY) {
                    result.moveTo((float) segment.x1, (float) segment.y1);
                }
                result.lineTo((float) segment.x2, (float) segment.y2);
                // The pen stays down only if this segment's end was not cut, so the next segment
                // can continue the same polyline.
                penDown = segment.x2 == x && segment.y2 == y;
            } else {
                penDown = false;
            }
            lastX = x;
            lastY = y;
        }
        return result;
    }

    /**
     * Cuts the segment to the clip rectangle in place (Liang-Barsky); false if nothing of it is
     * inside.
     */
    private boolean clipSegment(Line2D.Double s) {
        // Liang-Barsky works with a parameter t that runs from 0 to 1 along the segment. For the
        // left, right, top and bottom edges, p is the direction and q the distance from the start
        // to that edge. Example with clip 0..10 and segment (-5,0)-(5,0): dx=10, the left edge
        // gives t=0.5 so t0=0.5, and the right edge gives t=1. The result is (0,0)-(5,0).
        final double dx = s.x2 - s.x1;
        final double dy = s.y2 - s.y1;
        final double[] p = {-dx, dx, -dy, dy};
        final double[] q = {s.x1 - clip.getMinX(), clip.getMaxX() - s.x1, s.y1 - clip.getMinY(), clip.getMaxY() - s.y1};
        double t0 = 0;
        double t1 = 1;
        for (int i = 0; i < 4; i++) {
            // The segment is parallel to this edge, so it is entirely outside when its start is
            // beyond the edge.
            if (p[i] == 0) {
                if (q[i] < 0) {
                    return false;
                }
            } else {
                final double t = q[i] / p[i];
                // An entering edge raises t0 and a leaving edge lowers t1; once they cross,
                // nothing of the segment is inside.
                if (p[i] < 0) {
                    if (t > t1) return false;
                    if (t > t0) t0 = t;
                } else {
                    if (t < t0) return false;
                    if (t < t1) t1 = t;
                }
            }
        }
        // The start is read before setLine overwrites it.
        final double x1 = s.x1;
        final double y1 = s.y1;
        s.setLine(x1 + t0 * dx, y1 + t0 * dy, x1 + t1 * dx, y1 + t1 * dy);
        return true;
    }

    public void beginHighQualityRendering() {
        drawer.beginHighQualityRendering();
    }

    public void endHighQualityRendering() {
        drawer.endHighQualityRendering();
    }
}
