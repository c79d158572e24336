/*
 * Clips one polygon, given as a vertex array and a count, against the cube of its owning
 * ClipViewport in three passes: the x planes, the y planes, then the back and front planes as the
 * owner enables them. Each pass walks the edges starting with the closing edge and writes a new
 * vertex list that the next pass reads. The array and count are replaced only when some pass
 * changed the polygon, so an untouched polygon keeps its original array.
 */
package de.torrino.dxf.model.standard.spatial;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.Point33;

final class PolygonClipper extends ShapeBase
{
    public PolygonClipper(ClipViewport owner, Point33[] points, int pointCount)
    {
        super(owner, points, pointCount);
        this.owner = owner;
    }

    public final PolygonClipper clipPolygon()
    {
        ParamRange parameters = new ParamRange();

        // pointCount must be at least 1, because the first edge starts at points[pointCount - 1].
        List<Point33> polygon = CollectionUtils.listView(points, pointCount);

        // clip x to [-1, 1]
        List<Point33> result = new LinkedList<Point33>();
        boolean isClipped = false;
        Point33 p0 = points[pointCount-1];
        for (Point33 p1 : polygon)
        {
            double dx = p1.x - p0.x;
            double dz = p1.z - p0.z;

            parameters.reset();
            // An edge rejected by either x plane adds no vertex; p0 still advances so the next
            // edge starts at this edge's end.
            if (!SpatialShape.clipTest(-dx, p0.x - 1.0, parameters))
            {
                isClipped = true;
                p0 = p1;
                continue;
            }
            if (!SpatialShape.clipTest(dx, -p0.x - 1.0f, parameters))
            {
                isClipped = true;
                p0 = p1;
                continue;
            }
            // An edge entering the range contributes its entry point first; for an edge from x = 2
            // back to x = 0, min is 0.5 and the point at x = 1 is added before p1.
            if (parameters.min > 0)
            {
                result.add(new Point33(p0.x + parameters.min * dx, p0.y + parameters.min * (p1.y - p0.y), p0.z + parameters.min * dz));
                isClipped = true;
            }
            // If the edge ends inside, p1 itself is added, the same object and not a copy, so
            // later in-place transforms reach it; otherwise the exit point replaces it, as an edge
            // from x = 0 to x = 2 adds the point at x = 1.
            if (!(parameters.max < 1))
            {
                result.add(p1);
            }
            else
            {
                result.add(new Point33(p0.x + parameters.max * dx, p0.y + parameters.max * (p1.y - p0.y), p0.z + parameters.max * dz));
                isClipped = true;
            }
            p0 = p1;
        }

        // clip y
        List<Point33> polygon2;
        // An empty list after a pass means nothing is left, so later passes are skipped and the
        // empty result is stored.
        if (!result.isEmpty())
        {
            polygon2 = result;
            result = new LinkedList<Point33>();
            p0 = polygon2.get(polygon2.size() - 1);
            for (Point33 p1 : polygon2)
            {
                double dy = p1.y - p0.y;
                double dz = p1.z - p0.z;

                parameters.reset();
                if (SpatialShape.clipTest(dy, -p0.y - 1, parameters))
                {
                    if (SpatialShape.clipTest(-dy - dz, p0.y - 1, parameters))
                    {
                        if (parameters.min > 0)
                        {
                            result.add(new Point33(p0.x + parameters.min * (p1.x - p0.x), p0.y + parameters.min * dy, p0.z + parameters.min * dz));
                            isClipped = true;
                        }
                        if (!(parameters.max < 1))
                        {
                            result.add(p1);
                        }
                        else
                        {
                            result.add(new Point33(p0.x + parameters.max * (p1.x - p0.x), p0.y + parameters.max * dy, p0.z + parameters.max * dz));
                            isClipped = true;
                        }
                    }
                    else
                    {
                        isClipped = true;
                    }
                }
                else
                {
                    isClipped = true;
                }
                p0 = p1;
            }
        }

        // clip between front and back
        if (!result.isEmpty())
        {
            polygon2 = result;
            result = new LinkedList<Point33>();
            p0 = polygon2.get(polygon2.size() - 1);
            for (Point33 p1 : polygon2)
            {
                double dz = p1.z - p0.z;

                parameters.reset();
                // The back plane is tested only when the owner's clipEnabled is set and the front
                // plane only when reversed is set, matching ClipViewport.clipSegment.
                if (!owner.clipEnabled || SpatialShape.clipTest(-dz, p0.z - owner.phase, parameters))
                {
                    if (!owner.reversed || SpatialShape.clipTest(dz, -p0.z - 1, parameters))
                    {
                        if (parameters.min > 0)
                        {
                            result.add(new Point33(p0.x + parameters.min * (p1.x - p0.x), p0.y + parameters.min * (p1.y - p0.y), p0.z + parameters.min * dz));
                            isClipped = true;
                        }
                        if (!(parameters.max < 1))
                        {
                            result.add(p1);
                        }
                        else
                        {
                            result.add(new Point33(p0.x + parameters.max * (p1.x - p0.x), p0.y + parameters.max * (p1.y - p0.y), p0.z + parameters.max * dz));
                            isClipped = true;
                        }
                    }
                    else
                    {
                        isClipped = true;
                    }
                }
                else
                {
                    isClipped = true;
                }
                p0 = p1;
            }
        }

        // A polygon left whole keeps the caller's array; otherwise the new vertices replace it and
        // the count may be zero.
        if (isClipped)
        {
            this.points = result.toArray(new Point33[result.size()]);
            this.pointCount = result.size();
        }

        return this;
    }
    
    private ClipViewport owner;
}
