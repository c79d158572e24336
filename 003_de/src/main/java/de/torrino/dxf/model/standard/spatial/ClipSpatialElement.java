package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.Areas;
import unnamed.Bounds;
import unnamed.ClipResult;
import unnamed.DrawMode;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform2;
import unnamed.Vector3;

/**
 * Clipper which only clips against the z clipping plane and, in perspective mode,
 * additionally against the plane z = -1. Everything which survives clipping is
 * passed to the target renderer.
 */
public final class ClipSpatialElement extends PerspectiveClipper {

    /**
     * Constructor.
     *
     * @param parent    the target renderer
     * @param viewClip  the view rectangle
     * @param clipSpace the transform
     * @param angle     value passed on to the base class
     */
    public ClipSpatialElement(Renderer parent,
                              Rectangle2D viewClip,
                              Transform2 clipSpace,
                              double angle) {

        // Only the z planes are clipped here. The x and y frustum planes are not tested at all.
        super(parent, viewClip, clipSpace, angle);

    }


    /**
     * Clips a line segment in place.
     *
     * @param a the first point of the segment
     * @param b the second point of the segment
     * @return true if this line segment needs to be rendered at all
     */
    @Override
    protected final boolean clipSegment(Point33 a, Point33 b) {

        double dx, dy, dz;
        ParamRange range;

        dx = b.x - a.x;
        dy = b.y - a.y;
        dz = b.z - a.z;

        // clipRange is a shared field, so it must be reset before every segment.
        range = clipRange;
        range.reset();

        // clip the line segment in respect of the z clipping plane
        // (and of z = -1 in perspective mode)

        if (clipTest(-dz, a.z - phase, range) &&
                (!reversed || clipTest(dz, -a.z - 1, range))) {

            // b is moved first because its new position is computed from the original a. Moving a
            // before b would shift b's base point. On a false result neither point is changed.
            if (range.max < 1.0) {
                b.x = a.x + range.max * dx;
                b.y = a.y + range.max * dy;
                b.z = a.z + range.max * dz;
            }

            if (range.min > 0) {
                a.x += range.min * dx;
                a.y += range.min * dy;
                a.z += range.min * dz;
            }
            return true;
        }

        return false;
    }


    /**
     * Clips a polygon and draws it filled if anything is left.
     *
     * @param pointArray the vertices
     * @param count      the number of vertices
     * @param color      the color
     * @return true if the polygon is actually rendered
     */
    @Override
    protected final boolean drawPolygon(Point33[] pointArray, int count, Color color) {

        // The clipped points may be a new array with a different count, so both are read back from
        // the clipper.
        final ClipLinearPath poly = new ClipLinearPath(this, pointArray, count).clipPolyline();
        pointArray = poly.getPoints();
        if ((count = poly.getPointCount()) > 0) {
            // This is an unbounded line width, as the same width is used for every filled output.
            target.drawVertices(pointArray, count, color, Double.NEGATIVE_INFINITY, DrawMode.DrawFilled);
            return true;
        } else
            return false;

    }


    /**
     * Clips a filled shape and draws it if anything is left.
     *
     * @param path  the path
     * @param color the color
     * @return true if the shape is actually rendered
     */
    @Override
    protected final boolean drawFill(Shape2 path, Color color) {

        // Nothing is drawn when every contour has been clipped away.
        final ClipHatchEdges clipper = new ClipHatchEdges(this, path).clip();
        if (clipper.hasContours()) {
            target.drawShape(clipper.buildPath(createSegmentTransform()), color, Double.NEGATIVE_INFINITY);
            return true;
        } else
            return false;
    }


    /**
     * Checks how given bounds are affected by clipping.
     *
     * @param shape the bounds
     * @param ucs   the placement transform
     * @return <code>Areas.CLIPPED_AWAY</code> for invalid bounds or bounds completely clipped away,
     *         <code>Areas.UNCLIPPED</code> if nothing is clipped, and
     *         <code>Areas.CLIPPED</code> otherwise
     */
    @Override
    public final ClipResult getTextExtent(Bounds shape, Transform2 ucs) {

        // Invalid bounds are reported as clipped away before the degenerate check, so even a
        // degenerate clipper rejects them.
        if (!shape.isValid())
            return Areas.CLIPPED_AWAY;
        if (!clipEnabled)
            return Areas.UNCLIPPED;

        double lower;
        double upper;
        // The bounds are checked in view space: the current transform is combined with the
        // placement transform.
        Bounds area = Areas.transformBox(currentTransform().concatenate(ucs), shape);

        // check nearest and farthest z of the box
        final Point3 center = area.getCenter();
        final Vector3 size = area.getMax().vectorFrom(area.getMin()).divide(0.5);
        upper = center.getZ() + size.getZ();
        lower = center.getZ() - size.getZ();

        // The whole z extent lies inside the clip limit (and, in perspective mode, on the visible
        // side of z = -1). So nothing needs clipping.
        if (((-center.getZ() - size.getZ()) >= -phase) &&
                (!reversed || (lower >= -1))) {
            return Areas.UNCLIPPED;
        }

        // The whole z extent lies beyond the limits, so nothing is visible. Anything in between is
        // partly clipped.
        if (((-center.getZ() + size.getZ()) < -phase) &&
                (!reversed || (upper < -1))) {
            return Areas.CLIPPED_AWAY;
        }

        return Areas.CLIPPED;
    }


    @Override
    public final Object clone() {

        return super.clone();

    }

}
