package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.PathIterator;

import unnamed.Areas;
import unnamed.Bounds;
import unnamed.ClipResult;
import unnamed.DrawMode;
import unnamed.Point33;
import unnamed.SegmentCollector;
import unnamed.Shape2;
import unnamed.Transform2;

/**
 * Renderer which collects all drawn geometry as line segments in a {@link SegmentCollector}.
 */
public final class PathSpatialCollector implements Renderer {


    /**
     * Receives every segment. Color, width and draw mode never reach it.
     */
    private final SegmentCollector collector;

    /**
     * Six entries hold the largest segment PathIterator reports: a cubic with three x/y pairs. The
     * buffer is reused for every segment.
     */
    private final double[] segmentBuffer = new double[6];

    /**
     * Constructor.
     *
     * @param allowance         first value passed to the segment collector
     * @param tessellationLimit second value passed to the segment collector
     * @param maxVertices       initial capacity of the segment collector
     */
    public PathSpatialCollector(double allowance, double tessellationLimit, int maxVertices) {
        this.collector = new SegmentCollector(allowance, tessellationLimit, maxVertices);
    }

    /**
     * Returns the segment collector.
     *
     * @return the collector holding the segments
     */
    public final SegmentCollector getCollector() {
        return collector;
    }


    /**
     * Adds a line segment between two 3D points.
     *
     * @param a     the first point of the line segment
     * @param b     the second point of the line segment
     * @param color unused
     * @param width unused
     */
    @Override
    public final void drawSegment(Point33 a, Point33 b, Color color, double width) {
        collector.addSegment(a, b);
    }


    /**
     * Adds the segments of a sequence of points. Unless the type is
     * <code>DrawMode.DrawOpen</code> a closing segment is added.
     *
     * @param pointArray the point array
     * @param pointCount the number of points in the point array to take into account
     * @param color      unused
     * @param width      unused
     * @param type       the draw mode
     */
    @Override
    public final void drawVertices(Point33[] pointArray, int pointCount, Color color, double width, DrawMode type) {
        // With no points nothing is added. A closed sequence of one point adds a single segment
        // from the point to itself.
        if (pointCount == 0) return;

        // Closed mode starts at the last point, so the closing edge is added first. Open mode
        // starts at the first point and skips index 0. Example: three points give three segments
        // when closed and two when open.
        final boolean closing = (type != DrawMode.DrawOpen);
        Point33 p = (closing ? pointArray[pointCount - 1] : pointArray[0]);
        int i = (closing ? 0 : 1);
        for (; i < pointCount; i++) {
            final Point33 pp = pointArray[i];
            collector.addSegment(p, pp);
            p = pp;
        }

    }


    /**
     * Adds the segments of a shape. Curves are replaced by straight lines to their end points.
     *
     * @param shape2 the shape
     * @param color  unused
     * @param width  unused
     */
    @Override
    public final void drawShape(Shape2 shape2, Color color, double width) {

        // The iterator is requested without a transform. The shape's own transform is applied to
        // each point instead, with z set to 0.
        final Transform2 affine = shape2.getTransform();
        final Shape shape = shape2.getShape();
        // convert path to line segments
        final Point33 p0 = new Point33();
        final Point33 p1 = new Point33();
        final Point33 p2 = new Point33();

        for (final PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
            switch (it.currentSegment(this.segmentBuffer)) {
                case PathIterator.SEG_MOVETO:
                    p0.setXYZ(this.segmentBuffer[0], this.segmentBuffer[1], 0.0);
                    affine.transformInPlace(p0);
                    p1.setFrom(p0);
                    break;

                case PathIterator.SEG_LINETO:
                    p2.setXYZ(this.segmentBuffer[0], this.segmentBuffer[1], 0.0);
                    affine.transformInPlace(p2);
                    collector.addSegment(p1, p2);
                    p1.setFrom(p2);
                    break;

                case PathIterator.SEG_QUADTO:
                    // Only the end point of the quadratic (indices 2 and 3) is used, so the curve
                    // becomes one straight segment.
                    p2.setXYZ(this.segmentBuffer[2], this.segmentBuffer[3], 0.0);
                    affine.transformInPlace(p2);
                    collector.addSegment(p1, p2);
                    p1.setFrom(p2);
                    break;

                case PathIterator.SEG_CUBICTO:
                    // Only the end point of the cubic (indices 4 and 5) is used; the control
                    // points are ignored.
                    p2.setXYZ(this.segmentBuffer[4], this.segmentBuffer[5], 0.0);
                    affine.transformInPlace(p2);
                    collector.addSegment(p1, p2);
                    p1.setFrom(p2);
                    break;

                case PathIterator.SEG_CLOSE:
                    // Closes back to the subpath start. p1 is reset to p0.
                    collector.addSegment(p1, p0);
                    p1.setFrom(p0);
                    break;
            }
        }

    }


    /**
     * Adds the segments of a shape instance.
     *
     * @param shape the shape to draw
     */
    @Override
    public final void drawInstance(ShapeInstance shape) {
        // Color and width are ignored by drawShape, so fixed values are passed.
        drawShape(shape.getRenderable(), Color.black, Double.NEGATIVE_INFINITY);
    }


    /**
     * Returns whether this renderer is capable of rendering text objects.
     *
     * @return always <code>false</code>
     */
    @Override
    public final boolean hasTextRenderer() {
        return false;
    }


    /**
     * Does nothing here.
     *
     * @param name       the name
     * @param base       the transform
     * @param clipBounds the bounds
     */
    @Override
    public final void visit(String name, Transform2 base, Bounds clipBounds) {
    }


    /**
     * Does nothing here.
     */
    @Override
    public final void beginDrawing() {
    }


    /**
     * Does nothing here.
     */
    @Override
    public final void endDrawing() {
    }

    /**
     * Checks how given bounds are affected by clipping.
     *
     * @param bounds the bounds
     * @param ucs    the placement transform
     * @return always <code>Areas.CLIPPED</code>
     */
    @Override
    public final ClipResult getTextExtent(Bounds bounds, Transform2 ucs) {
        // Unclipped and clipped away are never reported, so callers always take the partial-clip
        // path.
        return Areas.CLIPPED;   // for all we know we are in
    }


    /**
     * Returns the identity transform.
     *
     * @return the identity transform
     */
    @Override
    public final Transform2 getIdentityTransform() {
        // Geometry is collected in the coordinates it arrives in.
        return Transform2.IDENTITY;
    }


}
