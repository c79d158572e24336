/*
 * Hit-tests 3D geometry against a 2D rectangle by running every point through the given
 * Transformation3D and keeping only x and y. drawLine goes through drawPolyline, which builds a
 * GeneralPath from the transformed vertices; drawShape rebuilds a flat shape lifted to z = 0. Both
 * hand the finished path to hits, where the fill flag decides whether area or outline counts. A
 * single picked flag gathers the outcome of every call, so a caller draws all of one element and
 * then reads isPicked. The point field is scratch storage shared by every call.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.geom.Bounds;
import de.torrino.geom.GeometryTool;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import unnamed.DrawMode;

/**
 * Drawer that paints nothing. It only records whether any geometry it receives, after
 * transformation (x and y of the result), touches the pick area; the 3D twin of
 * {@link de.torrino.dxf.model.standard.flat.PickDrawer2D}. Once set, picked is never reset.
 */
public class PickDrawer3D implements Drawer3D {
    /**
     * The rectangle, in transformed x/y coordinates, that a hit must touch; it is held by
     * reference.
     */
    private final Rectangle2D pickArea;
    private boolean picked = false;
    /**
     * Scratch point reused for every transform so that no object is made per vertex; each use
     * overwrites it.
     */
    private final Point3D point = new Point3D();

    public PickDrawer3D(Rectangle2D pickArea) {
        this.pickArea = pickArea;
    }

    public boolean isPicked() {
        return picked;
    }

    public void drawLine(Point3D p1, Point3D p2, Transformation3D transformation, Color color) {
        // A line is a two-vertex open polyline, so it is always tested as an outline and never by
        // area.
        drawPolyline(new Point3D[]{p1, p2}, 2, transformation, color, DrawMode.DrawOpen);
    }

    public void drawPolyline(Point3D[] vertices, int nVertices, Transformation3D transformation, Color color, DrawMode drawType) {
        final GeneralPath path = new GeneralPath();
        for (int i = 0; i < nVertices; i++) {
            point.setFrom(vertices[i]);
            transformation.transform(point);
            // The first vertex starts the path; each later one adds a straight segment from the
            // vertex before it.
            if (i == 0) {
                path.moveTo((float) point.x, (float) point.y);
            } else {
                path.lineTo((float) point.x, (float) point.y);
            }
        }
        // Closing adds the segment from the last vertex back to the first, which the outline test
        // in hits checks like any other.
        if (drawType.isClosed()) {
            path.closePath();
        }
        if (hits(path, drawType.isFilled())) {
            picked = true;
        }
    }

    public void drawShape(Shape shape, Transformation3D transformation, Color color, boolean fill) {
        final GeneralPath path = new GeneralPath();
        // Holds up to three coordinate pairs, the most a single cubic segment carries.
        final double[] c = new double[6];
        for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
            final int type = it.currentSegment(c);
            // n is the number of points the segment carries: one for move and line, two for quad,
            // three for cubic, none for close; a cubic segment, for example, fills c[0] to c[5]
            // and gives p a length of 6.
            final int n = type == PathIterator.SEG_QUADTO ? 2 : type == PathIterator.SEG_CUBICTO ? 3 : type == PathIterator.SEG_CLOSE ? 0 : 1;
            final float[] p = new float[2 * n];
            for (int i = 0; i < n; i++) {
                // Shape coordinates are flat, so each point gets z = 0 before the transform, and
                // only the projected x and y go into p.
                point.setFrom(c[2 * i], c[2 * i + 1], 0);
                transformation.transform(point);
                p[2 * i] = (float) point.x;
                p[2 * i + 1] = (float) point.y;
            }
            switch (type) {
            case PathIterator.SEG_MOVETO:
                path.moveTo(p[0], p[1]);
                break;
            case PathIterator.SEG_LINETO:
                path.lineTo(p[0], p[1]);
                break;
            case PathIterator.SEG_QUADTO:
                path.quadTo(p[0], p[1], p[2], p[3]);
                break;
            case PathIterator.SEG_CUBICTO:
                path.curveTo(p[0], p[1], p[2], p[3], p[4], p[5]);
                break;
            case PathIterator.SEG_CLOSE:
                path.closePath();
                break;
            }
        }
        if (hits(path, fill)) {
            picked = true;
        }
    }

    /**
     * A filled shape is hit anywhere inside; an outline only where one of its segments crosses
     * the pick area.
     */
    private boolean hits(GeneralPath path, boolean fill) {
        if (fill) {
            // Filled: the path's interior is compared with the rectangle, so a pick area inside a
            // large polygon counts even far from its edges.
            return path.intersects(pickArea);
        }
        final double[] c = new double[6];
        // last is the end of the previous segment; start is the point of the latest moveTo, which
        // a close segment returns to.
        double lastX = 0, lastY = 0, startX = 0, startY = 0;
        // Flattening with flatness 0.1 turns curves into short straight segments, so every segment
        // can be tested with intersectsLine.
        for (PathIterator it = path.getPathIterator(null, 0.1); !it.isDone(); it.next()) {
            final int type = it.currentSegment(c);
            if (type == PathIterator.SEG_MOVETO) {
                startX = lastX = c[0];
                startY = lastY = c[1];
                // This also catches a subpath made of a single point, which has no segment to
                // test.
                if (pickArea.contains(lastX, lastY)) {
                    return true;
                }
                continue;
            }
            // A close segment carries no coordinates, so the test runs from the last point back to
            // the subpath start; for the closed triangle (0,0), (10,0), (10,10) the last segment
            // tested is (10,10) to (0,0).
            final double x = type == PathIterator.SEG_CLOSE ? startX : c[0];
            final double y = type == PathIterator.SEG_CLOSE ? startY : c[1];
            if (pickArea.intersectsLine(lastX, lastY, x, y)) {
                return true;
            }
            lastX = x;
            lastY = y;
        }
        return false;
    }

    /**
     * Render quality does not matter for hit testing, so these do nothing.
     */
    public void beginHighQualityRendering() {
    }

    public void endHighQualityRendering() {
    }

    /**
     * True when the transformed bounds miss the pick area. The element then cannot be picked and
     * can be skipped.
     */
    public boolean isClipped(Transformation3D transformation, Bounds bounds) {
        return !GeometryTool.intersects(pickArea, transformation, bounds);
    }
}
