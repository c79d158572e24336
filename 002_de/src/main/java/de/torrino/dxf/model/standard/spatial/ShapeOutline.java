/*
 * Implements Renderer by recording outline geometry instead of drawing. Every line, polyline edge
 * and shape path piece becomes a straight segment in one ShapePath, and color and weight are
 * ignored. Curves are not subdivided; they contribute segments through their control points.
 * Extent checks always report visible, and the transform is always identity.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.PathIterator;

import unnamed.ClipResult;
import unnamed.ClipState;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.ShapePath;
import unnamed.Tuple3Base;

public final class ShapeOutline
        implements Renderer {

    private final ShapePath path;
    /**
     * Scratch array for PathIterator.currentSegment, which writes up to six coordinates, a cubic's
     * count.
     */
    private final double tmpbuffer[] = new double[6];

    public ShapeOutline(final double tolerance, final double subdiv, final int capacity) {
        path = new ShapePath(tolerance, subdiv, capacity);
    }
    public final ShapePath getPath() {
        return path;
    }
    @Override
    public final void drawLine(final Point33 p1, final Point33 p2, final Color color, final double weight) {
        path.addSegment(p1, p2);
    }
    @Override
    public final void drawPolyline(final Point33[] points, final int count, final Color color, final double weight, final DrawMode mode) {
        if (count==0) return;

        // Any mode but DRAW_OPEN closes the polyline, and the loop then starts at the last point
        // so the wrap-around edge comes first. Three points closed give p2-p0, p0-p1, p1-p2; open
        // give p0-p1, p1-p2. One point closed adds p0-p0, while open adds nothing.
        final boolean closed = (mode!= DrawMode.DRAW_OPEN);
        Point33 p1 = (closed ? points[count-1] : points[0]);
        for (int i=closed ? 0 : 1; i<count; i++) {
            final Point33 p2 = points[i];
            path.addSegment(p1, p2);
            p1 = p2;
        }
    }
    @Override
    public final void drawShape(final Shape2 shape, final Color color, final double weight) {
        final Transform2 matrix = shape.getTransform();
        final Shape awt = shape.getShape();

        final Point33 pstart = new Point33();
        final Point33 plast = new Point33();
        final Point33 ptmp = new Point33();

        // A null transform yields raw path coordinates. The shape's own transform is applied to
        // each point afterwards, with z set to 0.
        for (PathIterator pi = awt.getPathIterator(null); !pi.isDone(); pi.next()) {
            int offset = 0;
            switch (pi.currentSegment(tmpbuffer)) {
                case PathIterator.SEG_MOVETO:
                    pstart.setXYZ(tmpbuffer[0], tmpbuffer[1], 0.0);
                    matrix.transformInPlace(pstart);
                    plast.set((Tuple3Base) pstart);
                    break;
                // Fall-through lets curves reuse the steps below. offset walks the buffer, so a
                // cubic adds segments to buffer indexes 0, 2 and 4, a quad to 0 and 2, and a line
                // only to 0.
                case PathIterator.SEG_CUBICTO:
                    ptmp.setXYZ(tmpbuffer[offset++], tmpbuffer[offset++], 0.0);
                    matrix.transformInPlace(ptmp);
                    path.addSegment(plast, ptmp);
                    plast.set((Tuple3Base) ptmp);
                    // fall through
                case PathIterator.SEG_QUADTO:
                    ptmp.setXYZ(tmpbuffer[offset++], tmpbuffer[offset++], 0.0);
                    matrix.transformInPlace(ptmp);
                    path.addSegment(plast, ptmp);
                    plast.set((Tuple3Base) ptmp);
                    // fall through
                case PathIterator.SEG_LINETO:
                    ptmp.setXYZ(tmpbuffer[offset], tmpbuffer[offset + 1], 0.0);
                    matrix.transformInPlace(ptmp);
                    path.addSegment(plast, ptmp);
                    plast.set((Tuple3Base) ptmp);
                    break;
                case PathIterator.SEG_CLOSE:
                    // Closes the subpath back to the point of its last MOVETO.
                    path.addSegment(plast, pstart);
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public final void drawEntity(final Drawable entity) {
        // Color and weight do not affect the recorded path, since drawShape ignores both.
        drawShape(entity.getShape(), Color.black, Double.NEGATIVE_INFINITY);
    }
    @Override
    public final void flush() {
        // nothing to do
    }
    @Override
    public final void finish() {
        // nothing to do
    }
    @Override
    public final ClipResult checkExtent(final Bounds bounds, final Transform2 matrix) {
        return ClipState.VISIBLE;
    }
    @Override
    public final Transform2 getTransform() {
        return Transform2.IDENTITY;
    }
}
