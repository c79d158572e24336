/*
 * A ClipViewport that clips only against the x and y planes of the cube and never tests depth. It
 * swaps in XY-only clippers for polygons and filled shapes, a segment clipper with just the four
 * side tests, and a bounding-box classification without the z checks; the cube-to-bounds mapping
 * and the remaining drawing logic come from ClipViewport.
 */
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

public final class SimpleClipViewport extends ClipViewport
{
    public SimpleClipViewport(Renderer target,
                              Rectangle2D bounds,
                              double scale,
                              Transform2 transform)
    {
        super(target, bounds, scale, transform);
    }

    public SimpleClipViewport(Rectangle2D bounds, double scale, Transform2 transform)
    {
        super(bounds, scale, transform);
    }

    @Override
    protected final boolean drawPolygon(Point33[] points, int count, Color color)
    {
        // Only x and y are clipped, so vertices keep any depth; the count drops to zero when
        // nothing is left.
        PolygonClipXY clipper = new PolygonClipXY(this, points, count);
        clipper.clipXY();
        points = clipper.getPoints();
        count = clipper.getPointCount();

        if (count <= 0)
        {
            return false;
        }

        Transform2 segmentTransform = createSegmentTransform();
        for (int i = 0; i < count; i++)
        {
            segmentTransform.transformInPlace(points[i]);
        }

        target.drawVertices(points, count, color, Double.NEGATIVE_INFINITY, DrawMode.DrawFilled);
        return true;
    }

    @Override
    protected final boolean drawFill(Shape2 shape, Color color)
    {
        PathClipXY clipper = new PathClipXY(this, shape);
        clipper.clip();
        if (clipper.hasContours())
        {
            // Unlike ClipViewport.drawFill, the path is mapped through createSegmentTransform,
            // which returns the same cube-to-bounds matrix.
            target.drawShape(clipper.buildPath(createSegmentTransform()), color, Double.NEGATIVE_INFINITY);
            return true;
        }
        return false;
    }

    /**
     * Same in-place clipping as ClipViewport.clipSegment but with only the four side tests; z is
     * interpolated along with x and y, and p1 is moved before p0 because both are computed from
     * the old p0.
     */
    @Override
    protected final boolean clipSegment(Point33 p0, Point33 p1)
    {
        double dx = p1.x - p0.x;
        clipRange.reset();
        if (SpatialShape.clipTest(-dx, p0.x - 1.0f, clipRange))
            if (SpatialShape.clipTest(dx, -p0.x - 1.0f, clipRange))
            {
                double dy = p1.y - p0.y;
                if (SpatialShape.clipTest(dy, -p0.y - 1.0f, clipRange))
                    if (SpatialShape.clipTest(-dy, p0.y - 1.0f, clipRange))
                    {
                        double dz = p1.z - p0.z;
                        if (clipRange.max < 1.0f)
                        {
                            p1.x = p0.x + clipRange.max * dx;
                            p1.y = p0.y + clipRange.max * dy;
                            p1.z = p0.z + clipRange.max * dz;
                        }
                        if (clipRange.min > 0.0f)
                        {
                            p0.x += clipRange.min * dx;
                            p0.y += clipRange.min * dy;
                            p0.z += clipRange.min * dz;
                        }
                        return true;
                    }
            }
        return false;
    }

    @Override
    public final ClipResult getTextExtent(Bounds bounds, Transform2 transform)
    {
        if (!bounds.isValid())
        {
            return Areas.CLIPPED_AWAY;
        }

        if (!clipEnabled)
        {
            return Areas.UNCLIPPED;
        }

        bounds = Areas.transformBox(getTransform().concatenate(transform), bounds);

        Point3 low = bounds.getMin();
        Point3 high = bounds.getMax();

        // Wholly outside once the box lies past one side plane; depth is never checked here.
        if (high.getX() < -1 || low.getX() > 1 || high.getY() < -1 || low.getY() > 1)
        {
            return Areas.CLIPPED_AWAY;
        }

        // Wholly inside when x and y both fit in [-1, 1]; a box with x from 0.5 to 1.5 falls
        // through to Clipped.
        if (low.getX() >= -1 && high.getX() <= 1 && low.getY() >= -1 && high.getY() <= 1)
        {
           return Areas.UNCLIPPED;
        }

        return Areas.CLIPPED;
    }

    /**
     * Adds nothing beyond making clone final; ClipViewport.clone copies the matrix.
     */
    @Override
    public final Object clone()
    {
        return super.clone();
    }

}
