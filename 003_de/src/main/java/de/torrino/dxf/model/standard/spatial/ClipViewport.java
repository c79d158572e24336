/*
 * Projects shapes, polygons and point instances into a normalized cube and clips them against its
 * planes before drawing them on a Renderer target. updateScales builds a conversion from model
 * units into that cube, where the visible region is x and y in [-1, 1], with a back plane at z =
 * phase used only when clipEnabled is set and a front plane at z = -1 used only when reversed is
 * set. The transform field then maps the cube onto the bounds rectangle. Whole shapes are first
 * classified by getTextExtent from their bounding box, and only partly visible ones go through
 * PathClipper, PolygonClipper or clipSegment. The static per-plane functions are the stages
 * PathClipper chains together.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.AffineTransform3D;
import unnamed.Areas;
import unnamed.Bounds;
import unnamed.ClipResult;
import unnamed.ClosableShape;
import unnamed.DrawMode;
import unnamed.GeometryFactory;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.PolygonUtil;
import unnamed.Shape2;
import unnamed.Transform2;

public class ClipViewport extends SpatialShape
{
    // clips all contours at the plane x = 1
    protected static List clipRight(List<List<PointPair>> contours)
    {
        // One range object serves every edge; it is reset before each test so a previous edge's
        // narrowed range never carries into the next.
        ParamRange parameters = new ParamRange();

        // Crossings from every contour collect in one list, because joinSegments rebuilds the
        // contours from all of them at once.
        List<SegmentCrossing> joinables = new LinkedList<SegmentCrossing>();
        // An explicit iterator lets contours lying wholly outside be removed while walking, so the
        // caller's list is modified in place.
        Iterator<List<PointPair>> contourIterator = contours.iterator();
        while (contourIterator.hasNext())
        {
            List<PointPair> contour = contourIterator.next();
            boolean orgIsclipped = false;
            // Records how many crossings existed before this contour, so the check after the walk
            // can tell whether this contour added any.
            int joinableIndex = joinables.size();
            if (!contour.isEmpty())
            {
                // The walk starts with the closing edge from the last vertex back to the first;
                // index0 always holds the index of the current edge's start vertex.
                int index0 = contour.size()-1;
                PointPair pp0 = contour.get(index0);
                for (PointPair pp1 : contour)
                {
                    Point33 p1 = (Point33) pp1.value;
                    Point33 p0 = (Point33) pp0.value;
                    double dx = p1.x - p0.x;

                    parameters.reset();
                    // The arguments (-dx, p0.x - 1) describe the plane x = 1. For an edge from x =
                    // 0.5 to x = 1.5, dx is 1 and the edge leaves the inside halfway, so min stays
                    // 0 and max becomes 0.5.
                    if (SpatialShape.clipTest(-dx, p0.x - 1, parameters))
                    {
                        // A positive min means the edge starts outside and enters. The crossing's
                        // position is the start index plus the fraction, so edge 3 to 4 crossed at
                        // 0.25 gives 3.25, and the closing edge of a five-point contour gives 4
                        // plus the fraction.
                        if (parameters.min > 0)
                        {
                            joinables.add(new SegmentCrossing(contour, index0 + parameters.min, true, PointPair.interpolate(pp0, pp1, parameters.min)));
                        }
                        else if (parameters.max < 1)
                        {
                            // A max below 1 means the edge starts inside and leaves; exits are
                            // flagged false, entries true.
                            joinables.add(new SegmentCrossing(contour, index0 + parameters.max, false, PointPair.interpolate(pp0, pp1, parameters.max)));
                        }
                    }
                    else
                    {
                        // The test rejected the whole edge, so it lies on the outside of the
                        // plane.
                        orgIsclipped = true;
                    }
                    pp0 = pp1;
                    // Modulo wraps index0 from the last index to 0 after the closing edge, keeping
                    // it in step with pp0.
                    index0 = (index0 + 1) % contour.size();
                }
            }
            // A contour with an outside edge but no crossings never reaches the inside, so it is
            // dropped; a contour with neither stays unchanged.
            if (orgIsclipped && joinables.size() == joinableIndex)
            {
                contourIterator.remove();
            }
        }
        // Without any crossing there is nothing to rejoin, and the list is returned with only
        // wholly outside contours removed.
        if (!joinables.isEmpty())
        {
            return ClipViewport.joinSegments(contours, joinables);
        }
        return contours;
    }

    // clips all contours at the plane x = -1
    protected static List clipLeft(List<List<PointPair>> contours)
    {
        ParamRange parameters = new ParamRange();

        List<SegmentCrossing> joinables = new LinkedList<SegmentCrossing>();
        Iterator<List<PointPair>> contourIterator = contours.iterator();
        while (contourIterator.hasNext())
        {
            List<PointPair> contour = contourIterator.next();
            boolean orgIsclipped = false;
            int joinableIndex = joinables.size();
            if (!contour.isEmpty())
            {
                int index0 = contour.size()-1;
                PointPair pp0 = contour.get(index0);
                for (PointPair pp1 : contour)
                {
                    Point33 p1 = (Point33) pp1.value;
                    Point33 p0 = (Point33) pp0.value;
                    double dx = p1.x - p0.x;
                    parameters.reset();
                    // Same steps as clipRight; (dx, -p0.x - 1) describes the plane x = -1, so an
                    // edge from x = -1.5 to x = 0.5 enters at a quarter of its length.
                    if (SpatialShape.clipTest(dx, -p0.x - 1, parameters))
                    {
                        if (parameters.min > 0)
                        {
                            joinables.add(new SegmentCrossing(contour, index0 + parameters.min, true, PointPair.interpolate(pp0, pp1, parameters.min)));
                        }
                        else if (parameters.max < 1)
                        {
                            joinables.add(new SegmentCrossing(contour, index0 + parameters.max, false, PointPair.interpolate(pp0, pp1, parameters.max)));
                        }
                    }
                    else
                    {
                        orgIsclipped = true;
                    }
                    pp0 = pp1;
                    index0 = (index0 + 1) % contour.size();
                }
            }
            if (orgIsclipped && joinables.size() == joinableIndex)
            {
                contourIterator.remove();
            }
        }
        if (!joinables.isEmpty())
        {
            return ClipViewport.joinSegments(contours, joinables);
        }
        return contours;
    }

    // clips all contours at the plane y = -1
    protected static List clipBottom(List<List<PointPair>> contours)
    {
        ParamRange parameters = new ParamRange();

        List<SegmentCrossing> joinables = new LinkedList<SegmentCrossing>();
        Iterator<List<PointPair>> contourIterator = contours.iterator();
        while (contourIterator.hasNext())
        {
            List<PointPair> contour = contourIterator.next();
            boolean orgIsclipped = false;
            int joinableIndex = joinables.size();
            if (!contour.isEmpty())
            {
                int index0 = contour.size()-1;
                PointPair pp0 = contour.get(index0);
                for (PointPair pp1 : contour)
                {
                    Point33 p1 = (Point33) pp1.value;
                    Point33 p0 = (Point33) pp0.value;
                    double dy = p1.y - p0.y;
                    parameters.reset();
                    // Same steps as clipRight with (dy, -p0.y - 1), the plane y = -1.
                    if (SpatialShape.clipTest(dy, -p0.y - 1, parameters))
                    {
                        if (parameters.min > 0)
                        {
                            joinables.add(new SegmentCrossing(contour, index0 + parameters.min, true, PointPair.interpolate(pp0, pp1, parameters.min)));
                        }
                        else if (parameters.max < 1)
                        {
                            joinables.add(new SegmentCrossing(contour, index0 + parameters.max, false, PointPair.interpolate(pp0, pp1, parameters.max)));
                        }
                    }
                    else
                    {
                        orgIsclipped = true;
                    }
                    pp0 = pp1;
                    index0 = (index0 + 1) % contour.size();
                }
            }
            if (orgIsclipped && joinables.size() == joinableIndex)
            {
                contourIterator.remove();
            }
        }
        if (!joinables.isEmpty())
        {
            return ClipViewport.joinSegments(contours, joinables);
        }
        return contours;
    }

    // clips all contours at the plane y = 1
    protected static List clipTop(List<List<PointPair>> contours)
    {
        ParamRange parameters = new ParamRange();

        List<SegmentCrossing> joinables = new LinkedList<SegmentCrossing>();
        Iterator<List<PointPair>> contourIterator = contours.iterator();
        while (contourIterator.hasNext())
        {
            List<PointPair> contour = contourIterator.next();
            boolean orgIsclipped = false;
            int joinableIndex = joinables.size();
            if (!contour.isEmpty())
            {
                int index0 = contour.size()-1;
                PointPair pp0 = contour.get(index0);
                for (PointPair pp1 : contour)
                {
                    Point33 p1 = (Point33) pp1.value;
                    Point33 p0 = (Point33) pp0.value;
                    double dy = p1.y - p0.y;
                    parameters.reset();
                    // Same steps as clipRight with (-dy, p0.y - 1), the plane y = 1.
                    if (SpatialShape.clipTest(-dy, p0.y - 1, parameters))
                    {
                        if (parameters.min > 0)
                        {
                            joinables.add(new SegmentCrossing(contour, index0 + parameters.min, true, PointPair.interpolate(pp0, pp1, parameters.min)));
                        }
                        else if (parameters.max < 1)
                        {
                            joinables.add(new SegmentCrossing(contour, index0 + parameters.max, false, PointPair.interpolate(pp0, pp1, parameters.max)));
                        }
                    }
                    else
                    {
                        orgIsclipped = true;
                    }
                    pp0 = pp1;
                    index0 = (index0 + 1) % contour.size();
                }
            }
            if (orgIsclipped && joinables.size() == joinableIndex)
            {
                contourIterator.remove();
            }
        }
        if (!joinables.isEmpty())
        {
            return ClipViewport.joinSegments(contours, joinables);
        }
        return contours;
    }

    // clips all contours at the back plane z = phase
    protected static List clipBack(List<List<PointPair>> contours, double phase)
    {
        ParamRange parameters = new ParamRange();

        List<SegmentCrossing> joinables = new LinkedList<SegmentCrossing>();
        Iterator<List<PointPair>> contourIterator = contours.iterator();
        while (contourIterator.hasNext())
        {
            List<PointPair> contour = contourIterator.next();
            boolean orgIsclipped = false;
            int joinableIndex = joinables.size();
            if (!contour.isEmpty())
            {
                int index0 = contour.size()-1;
                PointPair pp0 = contour.get(index0);
                for (PointPair pp1 : contour)
                {
                    Point33 p1 = (Point33) pp1.value;
                    Point33 p0 = (Point33) pp0.value;
                    double dz = p1.z - p0.z;
                    parameters.reset();
                    // Same steps as clipRight with (-dz, p0.z - phase); the back plane sits at the
                    // caller's phase instead of a fixed value.
                    if (SpatialShape.clipTest(-dz, p0.z - phase, parameters))
                    {
                        if (parameters.min > 0)
                        {
                            joinables.add(new SegmentCrossing(contour, index0 + parameters.min, true, PointPair.interpolate(pp0, pp1, parameters.min)));
                        }
                        else if (parameters.max < 1)
                        {
                            joinables.add(new SegmentCrossing(contour, index0 + parameters.max, false, PointPair.interpolate(pp0, pp1, parameters.max)));
                        }
                    }
                    else
                    {
                        orgIsclipped = true;
                    }
                    pp0 = pp1;
                    index0 = (index0 + 1) % contour.size();
                }
            }
            if (orgIsclipped && joinables.size() == joinableIndex)
            {
                contourIterator.remove();
            }
        }
        if (!joinables.isEmpty())
        {
            return ClipViewport.joinSegments(contours, joinables);
        }
        return contours;
    }

    // clips all contours at the front plane z = -1
    protected static List clipFront(List<List<PointPair>> contours)
    {
        ParamRange parameters = new ParamRange();

        List<SegmentCrossing> joinables = new LinkedList<SegmentCrossing>();
        Iterator<List<PointPair>> contourIterator = contours.iterator();
        while (contourIterator.hasNext())
        {
            List<PointPair> contour = contourIterator.next();
            boolean orgIsclipped = false;
            int joinableIndex = joinables.size();
            if (!contour.isEmpty())
            {
                int index0 = contour.size()-1;
                PointPair pp0 = contour.get(index0);
                for (PointPair pp1 : contour)
                {
                    Point33 p1 = (Point33) pp1.value;
                    Point33 p0 = (Point33) pp0.value;
                    double dz = p1.z - p0.z;
                    parameters.reset();
                    // Same steps as clipRight with (dz, -p0.z - 1), the front plane z = -1;
                    // PathClipper calls this only when reversed is set.
                    if (SpatialShape.clipTest(dz, -p0.z - 1, parameters))
                    {
                        if (parameters.min > 0)
                        {
                            joinables.add(new SegmentCrossing(contour, index0 + parameters.min, true, PointPair.interpolate(pp0, pp1, parameters.min)));
                        }
                        else if (parameters.max < 1)
                        {
                            joinables.add(new SegmentCrossing(contour, index0 + parameters.max, false, PointPair.interpolate(pp0, pp1, parameters.max)));
                        }
                    }
                    else
                    {
                        orgIsclipped = true;
                    }
                    pp0 = pp1;
                    index0 = (index0 + 1) % contour.size();
                }
            }
            if (orgIsclipped && joinables.size() == joinableIndex)
            {
                contourIterator.remove();
            }
        }
        if (!joinables.isEmpty())
        {
            return ClipViewport.joinSegments(contours, joinables);
        }
        return contours;
    }

    /**
     * Span of model units that the cube's width of 2 covers; updateScales divides by it and
     * computeExtent returns it unchanged.
     */
    private final double scale;
    /**
     * Maps the normalized cube onto the bounds rectangle; rebuilt by every updateScales call and
     * copied by clone.
     */
    private AffineTransform3D transform = new AffineTransform3D();

    public ClipViewport(Renderer target,
                        Rectangle2D bounds,
                        double scale,
                        Transform2 transform)
    {
        super(target, bounds, transform);
        this.scale = scale;
        // baseTransform must be set before updateScales, which concatenates it into the
        // conversion.
        this.baseTransform = transform;

        updateScales();
    }

    public ClipViewport(Rectangle2D bounds, double scale, Transform2 transform)
    {
        super(bounds, transform);
        this.scale = scale;
        // Same ordering as the other constructor: baseTransform is set before updateScales reads
        // it.
        this.baseTransform = transform;
        updateScales();
    }

    @Override
    protected final void updateScales()
    {
        super.updateScales();

        // Height over width of the bounds; it stretches y in both the cube-to-bounds matrix and
        // the conversion. The matrix's y factor is also negated when getVisible() is true,
        // flipping the vertical axis.
        double aspect = bounds.getHeight() / bounds.getWidth();
        double aspect2 = getLength();
        // maps the normalized cube to the center of the bounds
        transform = new AffineTransform3D(widthScale, 0, 0, 0,
                                          0, widthScale * aspect * (getVisible() ? -1 : 1), 0, 0,
                                          0, 0, 1, 0);
        // The translation puts the cube's origin on the centre of the bounds: with bounds at x 100
        // and width 200, x = 0 lands on 200.
        transform.premultiplyInPlace(GeometryFactory.translation3D(bounds.getX() + 0.5 * bounds.getWidth(),
                                                                 bounds.getY() + 0.5 * bounds.getHeight(),
                                                                 0));

        Transform2 viewPort = getAxisTransform();

        // Scales model units into the cube: a span of scale becomes 2 in x and a span of scale *
        // aspect becomes 2 in y, so with scale 10 and aspect 0.5 a region 10 wide and 5 high fills
        // [-1, 1] on both axes; z is divided by aspect2.
        Transform2 conversion = GeometryFactory.scale3D(2 / scale, 2 / (scale * aspect), 1 / aspect2);
        // The conversion is combined with the inverse axis transform, a negative translation by
        // stroke and the base transform, and resetTransform then installs the result.
        conversion = conversion.concatenate(viewPort.invert());
        conversion = conversion.concatenate(GeometryFactory.negativeTranslation3Of(stroke));
        conversion = conversion.concatenate(baseTransform);
        resetTransform(conversion);

        Debug.trace(getFullTransform());
    }

    /**
     * Clips the segment p0 to p1 against the cube and moves both points in place onto the visible
     * part; returns false when nothing remains, leaving the points untouched. The four side tests
     * always run and all narrow the same shared range, which is reset first.
     */
    @Override
    protected boolean clipSegment(Point33 p0, Point33 p1)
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
                        // The back plane at z = phase is tested only when clipEnabled is set;
                        // otherwise the range stays as the side tests left it.
                        if (!clipEnabled || SpatialShape.clipTest(-dz, p0.z - phase, clipRange))
                        {
                            // The front plane z = -1 is tested only when reversed is set.
                            if (!reversed || SpatialShape.clipTest(dz, -p0.z - 1.0f, clipRange))
                            {
                                // p1 is moved before p0 because both new points are computed from
                                // the old p0; moving p0 first would shift p1 as well. With p0.x =
                                // 0, dx = 4 and max = 0.25, p1.x becomes 1.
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
                    }
            }
        return false;
    }

    @Override
    protected final Transform2 createSegmentTransform()
    {
        // Hands out the live cube-to-bounds matrix, not a copy; callers apply it in place to
        // points already clipped to the cube.
        return transform;
    }
    
    @Override
    protected boolean drawPolygon(Point33[] points, int count, Color color)
    {
        // Clips the vertices against the cube first; the count drops to zero when the whole
        // polygon lies outside, and nothing is drawn.
        PolygonClipper clipper = new PolygonClipper(this, points, count);
        clipper.clipPolygon();
        points = clipper.getPoints();
        count = clipper.getPointCount();

        if (count <= 0)
        {
            return false;
        }

        Transform2 segmentTransform = createSegmentTransform();
        for (int i = 0; i < count; i++)
        {
            // Each surviving vertex is moved in place from cube space into the bounds before the
            // target fills the polygon.
            segmentTransform.transformInPlace(points[i]);
        }

        target.drawVertices(points, count, color, Double.NEGATIVE_INFINITY, DrawMode.DrawFilled);

        return true;
    }

    @Override
    protected final boolean acceptShape(Shape2 shape, Color color, double strokeWidth)
    {
        // With clipping off, the shape is drawn whole through the full transform without any
        // bounding-box test.
        if (!clipEnabled)
        {
            target.drawShape(shape.transformed(getFullTransform()), color, strokeWidth);
            return true;
        }

        // The shape's own bounding box, moved into the cube by getTextExtent, decides whether the
        // shape is drawn whole, clipped or skipped.
        Bounds bounds = Areas.boundingBox(shape.getShape().getBounds2D());
        ClipResult clipResult = getTextExtent(bounds, shape.getTransform());
        switch (clipResult)
        {
            case Unclipped:
                target.drawShape(shape.transformed(getFullTransform()), color, strokeWidth);
                return true;
            case Clipped:
            {
                // Filled shapes are clipped as areas; if no contour survives, the break leads to
                // the final false.
                if (shape.isFilled())
                {
                    if (drawFill(shape, color))
                       return true;
                    break;
                }

                // Outlines are split into polygons and sent one by one through acceptPolyline; a
                // shape that yields no polygon returns false.
                ClosableShape[] polygons = PolygonUtil.toPolygons(shape.getShape());
                if (polygons.length > 0)
                {
                    Transform2 transform = shape.getTransform();
                    for (ClosableShape polygon : polygons)
                    {
                        Point33[] points = new Point33[polygon.size()];
                        for (int i = points.length-1; i >= 0; --i)
                        {
                            Point2D p = polygon.getPointAt(i);
                            // Each 2D point is lifted to z = 0 and moved by the shape's own
                            // transform; the loop runs backwards but fills every index of the
                            // array.
                            points[i] = new Point33(p.getX(), p.getY(), 0.0);
                            transform.transformInPlace(points[i]);
                        }
                        // Closed polygons keep their closing edge through DrawClosed; open ones
                        // use DrawOpen.
                        acceptPolyline(points, points.length, color, strokeWidth,
                                       polygon.isClosed() ? DrawMode.DrawClosed : DrawMode.DrawOpen);
                    }
                    return true;
                }
                break;
            }
            case ClippedAway:
                // A shape wholly outside is only logged; nothing is drawn and false is returned.
                Debug.standard("Clipped away: %0", shape);
                break;
        }

        return false;
    }

    @Override
    protected boolean drawFill(Shape2 shape, Color color)
    {
        // clip() clips the contours against the active planes; if none survive, nothing
        // is drawn.
        PathClipper clipper = new PathClipper(this, shape);
        clipper.clip();
        if (clipper.hasContours())
        {
            // Only surviving contours form the path, and it is mapped by the cube-to-bounds matrix
            // because the clip planes work in cube coordinates.
            target.drawShape(clipper.buildPath(transform), color, Double.NEGATIVE_INFINITY);
            return true;
        }
        return false;
    }

    @Override
    protected final boolean acceptPoint(ShapeInstance instance)
    {
        // As in acceptShape, with clipping off the instance is drawn whole through the full
        // transform.
        if (!clipEnabled)
        {
            target.drawInstance(instance.transformed(getFullTransform()));
            return true;
        }

        Bounds bounds = Areas.boundingBox(instance.getShape().getBounds2D());
        // Classifies the instance by its shape's bounds and its own transform.
        ClipResult clipResult = getTextExtent(bounds, instance.getTransform());
        switch (clipResult)
        {
            case Unclipped:
                target.drawInstance(instance.transformed(getFullTransform()));
                return true;
            case Clipped:
            {
                // A partly visible instance has its renderable clipped as contours.
                PathClipper clipper = new PathClipper(this, instance.getRenderable());
                clipper.clip();
                if (clipper.hasContours())
                {
                    // The path is built with the identity, so it stays in clipped coordinates; the
                    // new instance carries the full transform combined with the instance's
                    // transform instead, and reuses the original context and matrix.
                    Shape2 shape = clipper.buildPath(Transform2.IDENTITY);
                    ShapeInstance instance2 = new ShapeInstance(
                                                instance.getContext(),
                                                Areas.newPath(shape.getShape(), instance.getMatrix()),
                                                getFullTransform().concatenate(instance.getTransform()));
                    target.drawInstance(instance2);
                    return true;
                }
                break;
            }
        }
        // Reached for ClippedAway, which has no case in this switch, and for a clipped instance
        // with no surviving contour.
        return false;
    }

    @Override
    public final Transform2 getFullTransform()
    {
        // Combines the cube-to-bounds matrix with getTransform(), the transform getTextExtent also
        // uses to move boxes into cube space.
        return transform.concatenate(getTransform());
    }

    /** The transform into the target's space runs through the mapping of the cube onto the bounds. */
    @Override
    public final Transform2 getEffectiveTransform()
    {
        // A null target falls back to the full transform alone.
        return target != null ? target.getIdentityTransform().concatenate(getFullTransform()) : getFullTransform();
    }

    @Override
    public ClipResult getTextExtent(Bounds bounds, Transform2 transform)
    {
        // An invalid box counts as wholly outside before any transform is applied.
        if (!bounds.isValid())
        {
            return Areas.CLIPPED_AWAY;
        }

        // With clipping off everything is reported visible, so the clipEnabled checks below always
        // hold when reached.
        if (!clipEnabled)
        {
            return Areas.UNCLIPPED;
        }

        // The box is moved into cube space by the viewport transform combined with the caller's
        // transform; only its min and max corners are compared below.
        bounds = Areas.transformBox(getTransform().concatenate(transform), bounds);

        Point3 low = bounds.getMin();
        Point3 high = bounds.getMax();

        // Wholly outside when the box lies entirely beyond any active plane: x from 1.2 to 2 has
        // low x above 1. The front-plane test applies only when reversed is set.
        if (high.getX() < -1 || (low.getX() > 1) ||
            high.getY() < -1 || (low.getY() > 1) ||
            (clipEnabled && (low.getZ() > phase)) ||
            (reversed && (high.getZ() < -1)))
        {
            return Areas.CLIPPED_AWAY;
        }

        // Wholly inside when the box fits within every active plane, for example x from -0.5 to
        // 0.5 and y from 0 to 1; z is checked only against enabled planes.
        if ((low.getX() >= -1) && (high.getX() <= 1) &&
            (low.getY() >= -1) && (high.getY() <= 1) &&
            (!clipEnabled || (high.getZ() <= phase)) &&
            (!reversed || (low.getZ() >= -1)))
        {
           return Areas.UNCLIPPED;
        }

        // Anything else straddles a plane, such as x from 0.5 to 1.5, and needs real clipping.
        return Areas.CLIPPED;
    }

    @Override
    public final double computeExtent()
    {
        // The extent is the configured scale, not a value derived from the bounds.
        return scale;
    }

    @Override
    public Object clone()
    {
        ClipViewport v = (ClipViewport)super.clone();
        // The matrix is copied so the clone and the original never share one matrix object, which
        // createSegmentTransform hands out live.
        v.transform = new AffineTransform3D(this.transform);
        return v;
    }
}
