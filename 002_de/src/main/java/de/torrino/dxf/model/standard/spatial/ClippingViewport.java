/*
 * Clips lines, filled polygons, faces and drawables to a normalized view volume and passes the
 * result to the inherited sink. Points are mapped by getLocalTransform into a box where x and y
 * run from -1 to 1, z is limited at offset when visible is set and at -1 when flipped is set, and
 * clipTransform then places that box onto the bounds rectangle for output. classify decides per
 * extent whether to draw directly, clip or skip. Single segments are clipped by clipSegment, while
 * closed loops go through the static clipMinX to clipMaxZ passes, which PathClipper chains and
 * PolygonClipper mirrors. updateDerived needs size and postTransform set first, since both feed
 * the transforms it builds.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.CopyContext;
import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.Affine3Impl;
import unnamed.ClipResult;
import unnamed.ClipState;
import unnamed.ClosableContour;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Interval;
import unnamed.Transform2;
import unnamed.PathOps;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Tuple3Base;

/**
 * A clipping viewport. Entities that lie outside the view are clipped or not drawn at all.
 *
 * @see SpatialRoot
 */
public class ClippingViewport extends SpatialEntity
{
    /**
     * The size of the viewport.
     */
    private final double size;

    /* derived */
    private Affine3Impl clipTransform = new Affine3Impl ();


    /**
     * Clip the specified polygons (provides a set of polylines) at one X boundary,
     * discarding points with big "-X".
     *
     * @param polygons the polygons to clip
     */
    protected static List clipMinX (List polygons)
    {
        // Reused for every segment and reset before each clipParameter call, so one segment's
        // narrowed range does not carry into the next.
        ParamRange clip = new ParamRange (); // just a helper
        // Collects boundary crossings of all polygons; they go to joinSegments in one call after
        // the loop, and its result replaces the polygons list.
        List toAdd = new LinkedList ();

        for (Iterator i = polygons.iterator (); i.hasNext ();)
        {
            List polygon = (List) i.next ();
            boolean changed = false;
            // Remembers the crossing count before this polygon so the removal test below can tell
            // whether this polygon added any.
            int oldCount = toAdd.size ();

            if (!polygon.isEmpty ())
            {
                // Each polygon is treated as closed: the walk starts with the segment from the
                // last point back to the first, so index begins at size - 1 and then wraps to 0
                // through the modulo. For four points the segments are visited with index 3, 0, 1,
                // 2.
                int index = polygon.size () - 1;
                Interval prev = (Interval) polygon.get (index);

                Interval cur;
                double deltaX;
                for (Iterator j = polygon.iterator (); j.hasNext (); prev = cur, index = (index + 1) % polygon.size ())
                {
                    cur = (Interval) j.next ();
                    // Interval entries must hold Point33 points, or these casts throw
                    // ClassCastException.
                    deltaX = ((Point33) cur.point).x - ((Point33) prev.point).x;

                    clip.reset ();
                    // Tests the segment against the x = 1 plane with the same argument pair
                    // clipSegment uses for it; false means the whole segment lies beyond that
                    // plane.
                    if (!clipParameter (-deltaX, ((Point33) prev.point).x - 1, clip))
                    {
                        changed = true;
                    }
                    else // Success ...
                    {
                        // At most one crossing is recorded per segment: the entry where clip.start
                        // moved up, otherwise the exit where clip.end moved down. index plus the
                        // parameter orders crossings along the loop, e.g. a crossing a quarter of
                        // the way along the segment at index 3 gets 3.25; the flag is true for an
                        // entry and false for an exit.
                        if (clip.start > 0)
                        {
                            toAdd.add (new SortedPoint (polygon, index + clip.start, true, Interval.interpolate (prev, cur, clip.start)));
                        }
                        else if (clip.end < 1)
                        {
                            toAdd.add (new SortedPoint (polygon, index + clip.end, false, Interval.interpolate (prev, cur, clip.end)));
                        }
                    }
                } // for
            } // if

            // A polygon with rejected segments but no recorded crossing is removed through the
            // iterator, which edits the caller's list in place; a polygon with no rejected segment
            // stays untouched. E.g. a square lying wholly outside this plane rejects all four
            // segments, adds nothing and is dropped.
            if (changed && toAdd.size () == oldCount)
            {
                // no points added
                i.remove ();
            }
        } // for

        // joinSegments runs only when a crossing was found; otherwise the list, possibly shortened
        // by removals, is returned as is.
        if (!toAdd.isEmpty ())
        {
            polygons = joinSegments (polygons, toAdd);
        }

        return polygons;
    }

    /**
     * Clip the specified polygons (provides a set of polylines) at one X boundary,
     * discarding points with big "X".
     *
     * @param polygons the polygons to clip
     */
    protected static List clipMaxX (List polygons)
    {
        ParamRange clip = new ParamRange (); // just a helper
        List toAdd = new LinkedList ();

        for (Iterator i = polygons.iterator (); i.hasNext ();)
        {
            List polygon = (List) i.next ();
            boolean changed = false;
            int oldCount = toAdd.size ();

            if (!polygon.isEmpty ())
            {
                int index = polygon.size () - 1;
                Interval prev = (Interval) polygon.get (index);

                Interval cur;
                double deltaX;
                for (Iterator j = polygon.iterator (); j.hasNext (); prev = cur, index = (index + 1) % polygon.size ())
                {
                    cur = (Interval) j.next ();
                    deltaX = ((Point33) cur.point).x - ((Point33) prev.point).x;

                    clip.reset ();
                    // Same walk as clipMinX, but against the x = -1 plane, the second x test in
                    // clipSegment; crossing bookkeeping and polygon removal work identically.
                    if (!clipParameter (deltaX, -((Point33) prev.point).x - 1, clip))
                    {
                        changed = true;
                    }
                    else // Success ...
                    {
                        if (clip.start > 0)
                        {
                            toAdd.add (new SortedPoint (polygon, index + clip.start, true, Interval.interpolate (prev, cur, clip.start)));
                        }
                        else if (clip.end < 1)
                        {
                            toAdd.add (new SortedPoint (polygon, index + clip.end, false, Interval.interpolate (prev, cur, clip.end)));
                        }
                    }
                } // for
            } // if

            if (changed && toAdd.size () == oldCount)
            {
                // no points added
                i.remove ();
            }
        } // for

        if (!toAdd.isEmpty ())
        {
            polygons = joinSegments (polygons, toAdd);
        }

        return polygons;
    }

    /**
     * Clip the specified polygons (provides a set of polylines) at one Y boundary,
     * discarding points with big "-Y".
     *
     * @param polygons the polygons to clip
     */
    protected static List clipMinY (List polygons)
    {
        ParamRange clip = new ParamRange (); // just a helper
        List toAdd = new LinkedList ();

        for (Iterator i = polygons.iterator (); i.hasNext ();)
        {
            List polygon = (List) i.next ();
            boolean changed = false;
            int oldCount = toAdd.size ();

            if (!polygon.isEmpty ())
            {
                int index = polygon.size () - 1;
                Interval prev = (Interval) polygon.get (index);

                Interval cur;
                double deltaY;
                for (Iterator j = polygon.iterator (); j.hasNext (); prev = cur, index = (index + 1) % polygon.size ())
                {
                    cur = (Interval) j.next ();
                    deltaY = ((Point33) cur.point).y - ((Point33) prev.point).y;

                    clip.reset ();
                    // Tests against the y = -1 plane, matching the first y test in clipSegment;
                    // everything else follows clipMinX.
                    if (!clipParameter (deltaY, -((Point33) prev.point).y - 1, clip))
                    {
                        changed = true;
                    }
                    else // Success ...
                    {
                        if (clip.start > 0)
                        {
                            toAdd.add (new SortedPoint (polygon, index + clip.start, true, Interval.interpolate (prev, cur, clip.start)));
                        }
                        else if (clip.end < 1)
                        {
                            toAdd.add (new SortedPoint (polygon, index + clip.end, false, Interval.interpolate (prev, cur, clip.end)));
                        }
                    }
                } // for
            } // if

            if (changed && toAdd.size () == oldCount)
            {
                // no points added
                i.remove ();
            }
        } // for

        if (!toAdd.isEmpty ())
        {
            polygons = joinSegments (polygons, toAdd);
        }

        return polygons;
    }

    /**
     * Clip the specified polygons (provides a set of polylines) at one Y boundary,
     * discarding points with big "Y".
     *
     * @param polygons the polygons to clip
     */
    protected static List clipMaxY (List polygons)
    {
        ParamRange clip = new ParamRange (); // just a helper
        List toAdd = new LinkedList ();

        for (Iterator i = polygons.iterator (); i.hasNext ();)
        {
            List polygon = (List) i.next ();
            boolean changed = false;
            int oldCount = toAdd.size ();

            if (!polygon.isEmpty ())
            {
                int index = polygon.size () - 1;
                Interval prev = (Interval) polygon.get (index);

                Interval cur;
                double deltaY;
                for (Iterator j = polygon.iterator (); j.hasNext (); prev = cur, index = (index + 1) % polygon.size ())
                {
                    cur = (Interval) j.next ();
                    deltaY = ((Point33) cur.point).y - ((Point33) prev.point).y;

                    clip.reset ();
                    // Tests against the y = 1 plane, matching the second y test in clipSegment.
                    if (!clipParameter (-deltaY, ((Point33) prev.point).y - 1, clip))
                    {
                        changed = true;
                    }
                    else // Success ...
                    {
                        if (clip.start > 0)
                        {
                            toAdd.add (new SortedPoint (polygon, index + clip.start, true, Interval.interpolate (prev, cur, clip.start)));
                        }
                        else if (clip.end < 1)
                        {
                            toAdd.add (new SortedPoint (polygon, index + clip.end, false, Interval.interpolate (prev, cur, clip.end)));
                        }
                    }
                } // for
            } // if

            if (changed && toAdd.size () == oldCount)
            {
                // no points added
                i.remove ();
            }
        } // for

        if (!toAdd.isEmpty ())
        {
            polygons = joinSegments (polygons, toAdd);
        }

        return polygons;
    }

    /**
     * Clip the specified polygons (provides a set of polylines) at the visible Z offset,
     * discarding points with big "-Z".
     *
     * @param polygons the polygons to clip
     */
    protected static List clipMinZ (List polygons, double _visibleOffset)
    {
        ParamRange clip = new ParamRange ();
        List toAdd = new LinkedList ();

        for (Iterator i = polygons.iterator (); i.hasNext ();)
        {
            List polygon = (List) i.next ();
            boolean changed = false;
            int oldCount = toAdd.size ();

            if (!polygon.isEmpty ())
            {
                int index = polygon.size () - 1;
                Interval prev = (Interval) polygon.get (index);

                Interval cur;
                double deltaZ;
                for (Iterator j = polygon.iterator (); j.hasNext (); prev = cur, index = (index + 1) % polygon.size ())
                {
                    cur = (Interval) j.next ();
                    deltaZ = ((Point33) cur.point).z - ((Point33) prev.point).z;

                    clip.reset ();
                    // Tests against the plane z = _visibleOffset instead of a fixed bound;
                    // PathClipper calls this only when the viewport's visible flag is set, passing
                    // its offset.
                    if (!clipParameter (-deltaZ, ((Point33) prev.point).z - _visibleOffset, clip))
                    {
                        changed = true;
                    }
                    else // Success ...
                    {
                        if (clip.start > 0)
                        {
                            toAdd.add (new SortedPoint (polygon, index + clip.start, true, Interval.interpolate (prev, cur, clip.start)));
                        }
                        else if (clip.end < 1)
                        {
                            toAdd.add (new SortedPoint (polygon, index + clip.end, false, Interval.interpolate (prev, cur, clip.end)));
                        }
                    }
                } // for
            } // if

            if (changed && toAdd.size () == oldCount)
            {
                // no points added
                i.remove ();
            }
        } // for

        if (!toAdd.isEmpty ())
        {
            polygons = joinSegments (polygons, toAdd);
        }

        return polygons;
    }

    /**
     * Clip the specified polygons (provides a set of polylines) in the Z=-1 direction,
     * discarding points with big "Z".
     *
     * @param polygons the polygons to clip
     */
    protected static List clipMaxZ (List polygons)
    {
        ParamRange clip = new ParamRange (); // just a helper
        List toAdd = new LinkedList ();

        for (Iterator i = polygons.iterator (); i.hasNext ();)
        {
            List polygon = (List) i.next ();
            boolean changed = false;
            int oldCount = toAdd.size ();

            if (!polygon.isEmpty ())
            {
                int index = polygon.size () - 1;
                Interval prev = (Interval) polygon.get (index);

                Interval cur;
                double deltaZ;
                for (Iterator j = polygon.iterator (); j.hasNext (); prev = cur, index = (index + 1) % polygon.size ())
                {
                    cur = (Interval) j.next ();
                    deltaZ = ((Point33) cur.point).z - ((Point33) prev.point).z;

                    clip.reset ();
                    // Tests against the z = -1 plane; PathClipper calls this only when flipped is
                    // set, matching the flipped test in clipSegment.
                    if (!clipParameter (deltaZ, -((Point33) prev.point).z - 1, clip))
                    {
                        changed = true;
                    }
                    else // Success ...
                    {
                        if (clip.start > 0)
                        {
                            toAdd.add (new SortedPoint (polygon, index + clip.start, true, Interval.interpolate (prev, cur, clip.start)));
                        }
                        else if (clip.end < 1)
                        {
                            toAdd.add (new SortedPoint (polygon, index + clip.end, false, Interval.interpolate (prev, cur, clip.end)));
                        }
                    }
                } // for
            } // if

            if (changed && toAdd.size () == oldCount)
            {
                // no points added
                i.remove ();
            }
        } // for

        if (!toAdd.isEmpty ())
        {
            polygons = joinSegments (polygons, toAdd);
        }

        return polygons;
    }


    /**
     * Creates a new ClippingViewport instance.
     * @param root the {@link SpatialRoot}
     * @param _bounds the bounds of this viewport
     * @param _size the size of this viewport
     * @param _backing the backing coordinate transform
     */
    public ClippingViewport (SpatialRoot root, Rectangle2D _bounds, double _size, Transform2 _backing)
    {
        // size and postTransform are assigned before updateDerived because it divides by size and
        // multiplies by postTransform; running it earlier would build the view from unset values.
        super (root, _bounds, _backing);

        this.size = _size;
        this.postTransform = _backing;
        updateDerived ();
    }

    /**
     * Same as the constructor above but without a root; the same assignment order before
     * updateDerived applies.
     */
    public ClippingViewport (Rectangle2D _bounds, double _size, Transform2 _backing)
    {
        super (_bounds, _backing);

        this.size = _size;
        this.postTransform = _backing;
        updateDerived ();
    }

    /**
     * Recalculates the derived clip and view transforms.
     */
    @Override
    protected final void updateDerived ()
    {
        super.updateDerived ();
        // heightRatio is height over width, so bounds must have a nonzero width; a 200 by 100
        // rectangle gives 0.5.
        double heightRatio = bounds.getHeight () / bounds.getWidth ();
        double _zFactor = getThickness ();
        // factorY keeps y in proportion to x for a non-square rectangle: with heightRatio 0.5, y
        // is scaled by half of referenceWidth. It is negated when enabled, mirroring y in the
        // output.
        double factorY = referenceWidth * heightRatio;
        if (isEnabled ())
        {
            factorY = -factorY;
        }
        // clipTransform scales the box and moves its centre to the centre of bounds, so (1, 1, z)
        // lands at (cx + referenceWidth, cy + factorY) with z unchanged; bounds at (0, 0) sized
        // 200 by 100 give the centre (100, 50).
        clipTransform = new Affine3Impl (referenceWidth, 0, 0, 0,
                                         0, factorY, 0, 0,
                                         0, 0, 1, 0);
        clipTransform.setTranslation (CopyContext.translation (bounds.getX () + 0.5 * bounds.getWidth (),
                                                               bounds.getY () + 0.5 * bounds.getHeight (),
                                                               0));

        // reference transform
        Transform2 rFinal = getAxisTransform ();
        // rRaw maps a view of width size and height size * heightRatio onto -1..1: with size 10
        // and heightRatio 0.5, x is scaled by 0.2 and y by 0.4, so 10 by 5 units become 2 by 2. z
        // is scaled by the reciprocal of getThickness, which therefore must not be zero.
        Transform2 rRaw = CopyContext.scale (2 / size, 2 / (size * heightRatio), 1 / _zFactor);
        Transform2 rEye = rRaw.concatenate (rFinal.invert ());

        // The view transform combines rRaw with the inverse axis transform, then the rotation for
        // orientation, then postTransform; the result is stored with setTransform.
        Transform2 rViewMostly = rEye.multiply (CopyContext.rotation (orientation));
        setTransform (rViewMostly.multiply (postTransform)); // final view position
        Debug.trace (getTransform ());
    }

    /**
     * Clips segment a-b against the same planes classify tests: x and y at -1 and 1, z at offset
     * only when visible, z at -1 only when flipped. All tests narrow one parameter range, and the
     * segment is rejected as soon as any plane leaves nothing. On success a and b are moved in
     * place to the clipped ends; on rejection both are left unchanged.
     */
    @Override
    protected boolean clipSegment (Point33 a, Point33 b)
    {
        // Uses the inherited clipRange instead of allocating one; reset is required because it
        // still holds the previous segment's range.
        ParamRange clip = clipRange;
        clip.reset ();

        // clip
        double xDelta = b.x - a.x;
        if (!clipParameter (-xDelta, a.x - 1, clip))
        {
            return false;
        }
        if (!clipParameter (xDelta, -a.x - 1, clip))
        {
            return false;
        }

        double yDelta = b.y - a.y;
        if (!clipParameter (yDelta, -a.y - 1, clip))
        {
            return false;
        }
        if (!clipParameter (-yDelta, a.y - 1, clip))
        {
            return false;
        }

        // Checking if inside of the viewable area
        double zDelta = b.z - a.z;
        if (visible)
        {
            if (!clipParameter (-zDelta, a.z - offset, clip))
            {
                return false;
            }
        }
        if (flipped)
        {
            if (!clipParameter (zDelta, -a.z - 1, clip))
            {
                return false;
            }
        }

        // the segment was accepted (and clipped), copy back and return TRUE
        if (clip.end < 1)
        {
            b.x = a.x + clip.end * xDelta;
            b.y = a.y + clip.end * yDelta;
            b.z = a.z + clip.end * zDelta;
        }
        if (clip.start > 0)
        {
            a.x = a.x + clip.start * xDelta;
            a.y = a.y + clip.start * yDelta;
            a.z = a.z + clip.start * zDelta;
        }
        return true;
    }

    /*
     * Implementation of the methods from SpatialEntity
     * ================================================
     */

    @Override
    protected final Transform2 getClipTransform ()
    {
        return clipTransform;
    }

    /**
     * Loads a and b into the inherited startPoint and endPoint, clips them there, maps the
     * survivors through clipTransform and sends a line with z set to 0 to the sink. Returns false
     * when the segment is clipped away, in which case nothing is drawn.
     */
    private boolean drawSegment (Point33 a, Point33 b, Color color, double _width)
    {
        startPoint.set ((Tuple3Base) a);
        endPoint.set ((Tuple3Base) b);

        if (clipSegment (startPoint, endPoint))
        {
            clipTransform.transformInPlace (startPoint);
            clipTransform.transformInPlace (endPoint);
            startPoint.z = endPoint.z = 0;
            sink.addLine (startPoint, endPoint, color, _width);
            return true;
        }
        return false;
    }

    /**
     * Disabled draws every point through getTransform without clipping; a single point becomes a
     * zero-length line; filled polygons go to clipFilledPolygon; other polylines are mapped by
     * getLocalTransform and clipped segment by segment. Returns true when anything reached the
     * sink.
     */
    @Override
    protected final boolean drawPolyline (Point33 points[], int _length, Color color, double width, DrawMode mode)
    {
        if (this.isDisabled ())
        {
            // no transformations active
            Point33 transformedPoints[] = transformPointsBuffered (points, _length, this.getTransform ());
            sink.addPolyline (transformedPoints, _length, color, width, mode);
            return true;
        }
        else if (_length == 1)
        {
            return drawLine (points[0], points[0], color, width);
        }
        else if (mode == DrawMode.DRAW_FILLED)
        {
            return clipFilledPolygon (points, _length, color);
        }
        else if (_length > 0)
        {
            Point33 copy[] = transformPoints (points, _length, getLocalTransform ());
            boolean any = false;
            // any |= still evaluates every drawSegment call, so later segments are drawn even
            // after an earlier one succeeded. For three points in a closed mode the segments are
            // 0-1 and 1-2 here, then 2-0 below.
            for (int i = 1; i < _length; ++i)
            {
                any |= drawSegment (copy[i - 1], copy[i], color, width);
            }
            if (mode != DrawMode.DRAW_OPEN)
            {
                // closed polyline ...
                any |= drawSegment (copy[_length - 1], copy[0], color, width);
            }
            return any;
        }
        // Reached only for a length of zero or less in an unfilled mode while the viewport is
        // enabled.
        return false;
    }

    /**
     * Clips the closed polygon with PolygonClipper, whose points come back with z set to 0, then
     * maps them in place through clipTransform and sends one filled polyline. _length is reused
     * for the clipped count, which may differ from the input; a count of 0 means everything was
     * clipped away and nothing is drawn.
     */
    protected boolean clipFilledPolygon (Point33[] points, int _length, Color color)
    {
        PolygonClipper xClipper = new PolygonClipper (this, points, _length).clip ();
        Point33 clipped[] = xClipper.getPoints ();
        _length = xClipper.getCount ();
        if (_length > 0)
        {
            // transform the clipped points in place
            Transform2 transform = clipTransform;
            for (int i = 0; i < _length; ++i)
            {
                transform.transformInPlace (clipped[i]);
            }
            sink.addPolyline (clipped, _length, color, Double.NEGATIVE_INFINITY, DrawMode.DRAW_FILLED);
            return true;
        }
        return false;
    }

    /**
     * Draws a face either whole through getTransform or, for the Clipped result, clipped: path
     * shapes through clipPath as filled faces, other shapes as flattened contours drawn as
     * polylines. Returns false when the shape is clipped away or clipping leaves nothing.
     */
    @Override
    protected final boolean drawFace (Shape2 _shape, Color color, double width)
    {
        if (this.isDisabled ())
        {
            // no transformations active
            sink.addFace (_shape.transformed (getTransform ()), color, width);
            return true;
        }
        // Bounds are tested with the identity, because classify applies the local transform
        // itself.
        ClipResult c = classify (_shape.getExtents (), Transform2.IDENTITY);
        switch (c)
        {
            case Unclipped:
                sink.addFace (_shape.transformed (getTransform ()), color, width);
                return true;
            case Clipped:
                if (_shape.isPath ())
                {
                    if (clipPath (_shape, color))
                    {
                        return true;
                    }
                }
                else
                {
                    ClosableContour[] contours = PathOps.flatten (_shape.getShape ());
                    if (contours.length > 0)
                    {
                        // Each contour point is lifted to z = 0 and mapped by the shape's own
                        // transform; drawPolyline then applies getLocalTransform and clips each
                        // segment, so such a face is drawn as outlines, not filled. The method
                        // returns true once any contour exists, whatever drawPolyline reports.
                        final Transform2 clipTrans = _shape.getTransform ();
                        for (ClosableContour contour : contours)
                        {
                            Point33 points3[] = new Point33[contour.size ()];
                            for (int i = points3.length - 1; i >= 0; --i)
                            {
                                Point2D p = contour.getPoint (i);

                                points3[i] = new Point33 (p.getX (), p.getY (), 0);

                                clipTrans.transformInPlace (points3[i]);
                            }
                            drawPolyline (points3, points3.length, color, width, contour.isClosed () ? DrawMode.DRAW_CLOSED : DrawMode.DRAW_OPEN);
                        }
                        return true;
                    }
                }
                break;
            case ClippedAway:
                Debug.trace ("Clipped away: %0", _shape.getExtents ());
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Runs the shape's loops through PathClipper's chain of plane passes and, if any loop
     * survives, sends them mapped by clipTransform as one face; false means nothing was left to
     * draw.
     */
    protected boolean clipPath (Shape2 _shape, Color color)
    {
        PathClipper clipper = new PathClipper (this, _shape).clip ();
        if (clipper.hasLoops ())
        {
            Shape2 applied = clipper.applyTransform (clipTransform);
            sink.addFace (applied, color, Double.NEGATIVE_INFINITY);
            return true;
        }
        return false;
    }

    /**
     * Follows drawFace for drawables: unclipped output gets getTransform, clipped output carries
     * the viewport transform combined with the drawable's own. A ClippedAway or any other result
     * falls through to false.
     */
    @Override
    protected final boolean drawDrawable (Drawable _drawable)
    {
        if (this.isDisabled ())
        {
            // no transformations active
            sink.addShape (_drawable.transform (getTransform ()));
            return true;
        }
        ClipResult c = classify (_drawable.getExtents (), Transform2.IDENTITY);
        switch (c)
        {
            case Unclipped:
                sink.addShape (_drawable.transform (getTransform ()));
                return true;
            case Clipped:
                PathClipper clipper = new PathClipper (this, _drawable.getPath ()).clip ();
                if (clipper.hasLoops ())
                {
                    // the clipped path keeps its coordinates, the drawable gets the combined transform
                    Shape2 applied = clipper.applyTransform (Transform2.IDENTITY);
                    sink.addShape (
                            new Drawable (
                                    _drawable.getStyle (),
                                    applied.getShape (),
                                    getTransform ().concatenate (_drawable.getTransform ())));
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Combines clipTransform with getLocalTransform; the disabled and Unclipped branches draw
     * through this product, which is why they skip the separate clipTransform step used after
     * clipping.
     */
    @Override
    public final Transform2 getTransform ()
    {
        Transform2 m = clipTransform.multiply (getLocalTransform ());
        return m;
    }

    /**
     * flush and complete only forward to the sink.
     */
    @Override
    public final void flush ()
    {
        sink.flush ();
    }

    @Override
    public final void complete ()
    {
        sink.complete ();
    }

    @Override
    public ClipResult classify (Bounds q, Transform2 transform)
    {
        // Invalid bounds give OUTSIDE and a disabled viewport gives INSIDE, both before any
        // transform is applied.
        if (!q.isValid ())
        {
            return ClipState.OUTSIDE;
        }
        if (isDisabled ())
        {
            // no clipping
            return ClipState.INSIDE;
        }
        q = ClipState.transform (transform.multiply (getLocalTransform ()), q);
        Point33 min = q.getMin ();
        Point33 max = q.getMax ();
        // Outside means the box lies wholly past one active plane, inside means it lies within all
        // active planes, anything else is partial. E.g. x from 0.5 to 1.5 is partial and x from
        // 1.2 to 2 is outside; the z tests count only when visible or flipped is set.
        if ((max.x < -1.0) || (min.x > 1.0) ||
            (max.y < -1.0) || (min.y > 1.0) ||
            (visible && (min.z > offset)) ||
            (flipped && (max.z < -1.0)))
        {
            return ClipState.OUTSIDE;
        }
        else if ((min.x >= -1.0) && (max.x <= 1.0) &&
                 (min.y >= -1.0) && (max.y <= 1.0) &&
                 (!visible || (max.z <= offset)) &&
                 (!flipped || (min.z >= -1.0)))
        {
            return ClipState.INSIDE;
        }
        else
        {
            return ClipState.PARTIAL;
        }
    }

    /**
     * Returns the size given at construction; bounds do not affect it.
     */
    @Override
    public final double computeLength ()
    {
        return size;
    }

    @Override
    public Object clone ()
    {
        // The copy gets its own Affine3Impl built from this one's, so the two no longer share the
        // same clipTransform object.
        ClippingViewport copy = (ClippingViewport) super.clone ();
        copy.clipTransform = new Affine3Impl (this.clipTransform);
        return copy;
    }
}
