/*
 * Clips one closed polygon to the viewport's view volume for filled drawing. clip runs three
 * passes, each walking the polygon as closed edges starting with the last-to-first edge and
 * building a new list: the x planes at -1 and 1, the y planes at -1 and 1, then z = offset when
 * visible and z = -1 when flipped. Only when some pass changed anything are points and count
 * replaced by the result, and finally each remaining point has z set to 0, so callers receive a
 * flat polygon.
 */
package de.torrino.dxf.model.standard.spatial;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionHelper;
import unnamed.Point33;

/**
 * A Polygon Clipper.
 * Used internally.
 */
final class PolygonClipper
        extends TransformedPoints
{
    /**
     * Read only for its visible, flipped and offset settings in the z pass.
     */
    private ClippingViewport viewport;

    public PolygonClipper (ClippingViewport _viewport, Point33[] _input, int _count)
    {
        super (_viewport, _input, _count);
        this.viewport = _viewport;
    }

    public final PolygonClipper clip ()
    {
        ParamRange clip = new ParamRange ();
        List polygon = CollectionHelper.toList (super.points, super.count);

        List clipped = new LinkedList ();
        boolean changed = false;

        // Starting prev at the last point makes the first edge the closing one, from last to
        // first; this read needs a count of at least 1.
        Point33 prev = super.points[super.count - 1];

        for (Iterator i = polygon.iterator (); i.hasNext ();)
        {
            Point33 current = (Point33) i.next ();

            double dx = current.x - prev.x;
            double dy = current.y - prev.y;
            double dz = current.z - prev.z;

            clip.reset ();
            // Both x planes narrow the same range, so an edge is skipped when it lies wholly past
            // either one; a skipped edge emits no vertex, and prev still advances to the unclipped
            // current.
            if (!SpatialEntity.clipParameter (-dx, prev.x - 1, clip))
            {
                // segment lies completely outside this boundary
                changed = true;
                prev = current;
                continue;
            }
            if (!SpatialEntity.clipParameter (dx, -prev.x - 1, clip))
            {
                // segment lies completely outside this boundary
                changed = true;
                prev = current;
                continue;
            }

            // A kept edge emits its clipped entry point when the start moved, then either its
            // clipped exit point or its own end point; this order keeps vertices in sequence
            // around the polygon. E.g. an edge from x = 0 to x = 2 whose range ends at 0.5 emits a
            // point at x = 1 instead of current.
            if (clip.start > 0)
            {
                // line starts outside, the start point is NOT on the line
                changed = true;
                clipped.add (
                        new Point33 (
                                prev.x + clip.start * dx,
                                prev.y + clip.start * dy,
                                prev.z + clip.start * dz));
            }
            if (clip.end < 1)
            {
                // line ends outside, the end point is NOT on the line
                changed = true;
                clipped.add (
                        new Point33 (
                                prev.x + clip.end * dx,
                                prev.y + clip.end * dy,
                                prev.z + clip.end * dz));
            }
            else
            {
                // point is inside
                clipped.add (current);
            }
            prev = current;
        }

        // second pass: clip in Y
        polygon = clipped;
        if (!clipped.isEmpty ())
        {
            // The y pass walks the x-pass output the same way, starting from its last point, and
            // runs only on a non-empty list.
            clipped = new LinkedList ();

            prev = (Point33) polygon.get (polygon.size () - 1);

            for (Iterator i = polygon.iterator (); i.hasNext ();)
            {
                Point33 current = (Point33) i.next ();

                double deltaY = current.y - prev.y;
                double deltaZ = current.z - prev.z;

                clip.reset ();
                if (!SpatialEntity.clipParameter (deltaY, -prev.y - 1, clip))
                {
                    // segment lies completely outside this boundary
                    changed = true;
                    prev = current;
                    continue;
                }
                if (!SpatialEntity.clipParameter (-deltaY, prev.y - 1, clip))
                {
                    // segment lies completely outside this boundary
                    changed = true;
                    prev = current;
                    continue;
                }

                if (clip.start > 0)
                {
                    // line starts outside, the start point is NOT on the line
                    changed = true;
                    clipped.add (
                            new Point33 (
                                    prev.x + clip.start * (current.x - prev.x),
                                    prev.y + clip.start * (deltaY),
                                    prev.z + clip.start * (deltaZ)));
                }
                if (clip.end < 1)
                {
                    // line ends outside, the end point is NOT on the line
                    changed = true;
                    clipped.add (
                            new Point33 (
                                    prev.x + clip.end * (current.x - prev.x),
                                    prev.y + clip.end * (deltaY),
                                    prev.z + clip.end * (deltaZ)));
                }
                else
                {
                    // point is inside
                    clipped.add (current);
                }
                prev = current;
            }
            polygon = clipped;
        }

        // Checking if inside of the viewable area
        if (!polygon.isEmpty ())
        {
            clipped = new LinkedList ();
            prev = (Point33) polygon.get (polygon.size () - 1);

            Point33 current;
            double dz;
            for (Iterator i = polygon.iterator (); i.hasNext ();)
            {
                current = (Point33) i.next ();
                dz = current.z - prev.z;

                clip.reset ();
                // When visible is off the offset test is skipped and the range keeps its reset
                // value, so only the flipped test, if set, can narrow it. An edge failing the
                // offset test emits nothing, like a rejected edge in the earlier passes.
                if (!viewport.visible || SpatialEntity.clipParameter (-dz, prev.z - viewport.offset, clip))
                {
                    if (viewport.flipped)
                    {
                        // Applied after the offset test on the same range, so both z planes
                        // combine before any point is emitted.
                        if (!SpatialEntity.clipParameter (dz, -prev.z - 1, clip))
                        {
                            changed = true;
                            prev = current;
                            continue;
                        }
                    }
                    // A part or the whole line is inside of the viewable area.
                    if (clip.start > 0)
                    {
                        changed = true;
                        clipped.add (new Point33 (
                                prev.x + clip.start * (current.x - prev.x),
                                prev.y + clip.start * (current.y - prev.y),
                                prev.z + clip.start * dz));
                    }

                    // and set end point.
                    if (clip.end < 1)
                    {
                        changed = true;
                        clipped.add (new Point33 (
                                prev.x + clip.end * (current.x - prev.x),
                                prev.y + clip.end * (current.y - prev.y),
                                prev.z + clip.end * dz));
                    }
                    else
                    {
                        clipped.add (current);
                    }
                }
                else
                {
                    // non-visible
                    changed = true;
                }
                prev = current;
            }
            polygon = clipped;
        }

        // If no pass changed anything the original points and count are kept; otherwise they are
        // replaced by the final list, which may be empty and then gives a count of 0.
        if (changed)
        {
            // replace the points with the clipped polygon
            points = (Point33[]) polygon.toArray (new Point33[polygon.size ()]);
            count = polygon.size ();
        }

        // flatten to Z=0
        for (int i = count - 1; i >= 0; --i)
        {
            // Sets z to 0 in place on each remaining point, so only x and y carry information
            // after clipping.
            points[i].z = 0;
        }
        return this;
    }
}
