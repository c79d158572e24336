package unnamed;

import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 *
 * Base class for polygons that implements the containment and intersection
 * tests.
 *
 */
    abstract class PathBase
    extends PointArray
{
    
    /**
     * Constructs a new empty instance with the default initial capacity of
     * 16 points.
     */
    protected PathBase()
    {
        super(16);
    }
    
    /**
     * Constructs a new empty instance.
     * 
     * @param maxSize the initial capacity of the polygon
     */
    protected PathBase(int maxSize)
    {
        super(maxSize);
    }
    
    /**
     * Constructs a copy of the given instance.
     */
    protected PathBase(PathBase polygon)
    {
        super(polygon);
    }
    
    /**
     * Return the status of the containment test between the point described by
     * x and y and the polygon depicted by this instance.
     * 
     * @return true if the polygon contains it.
     */
    @Override
    public boolean contains(double x, double y) 
    {
        // val is the winding number of the polygon around (x,y).
        int val = segmentIndexAt(x,y);
        // Test if the polygon is contained in the current winding rule.
        if (getWindingRule() == PathIterator.WIND_NON_ZERO)
        {
            // Under the even-odd rule, val & 1 also handles negative counts. For example, -1 & 1
            // is 1.
            if (val != 0) return true;
        }
        else if ((val & 1) != 0) return true;
        return false;
    }
    
    /**
     * Checks if the supplied rectangle is completely (!) contained within the
     * polygon.
     * 
     * @param x, y, w, h
     * 
     * @return true if the rectangle is completely contained in the polygon,
     * false otherwise (also when the rectangle is not wholly contained in this 
     * polygon but intersects the boundary of it).
     */
    @Override
    public boolean contains(double x, double y, double w, double h)
    {
        // Handle line cases:
        // if width or height is 0.0 it is a line or a point,
        // so testing both end points is enough.
        if (w != 0.0d && h != 0.0d)
        {
            // Test the bounds and one corner first.
            Rectangle2D bounds = getBounds2D();
            // This is a quick rejection: the rectangle must lie inside the bounds and its corner
            // (x,y) inside the polygon.
            if (bounds.contains(x,y,w,h) && contains(x,y))
            {
                // The contour holds the rectangle's four corners in order around it.
                ControlPointShape cont = Areas.newContour(4);
                cont.moveTo(x,y); 
                cont.moveTo(x+w,y); 
                cont.moveTo(x+w,y+h); 
                cont.moveTo(x,y+h);
                // check if the polygon doesnt intersect with the contour.
                if (!PolygonUtil.intersects(this, cont, true))
                    return true;
                else
                    return false;
            }
            else
            {
                return false;
            }
        }
        else
        {
            // A zero-width or zero-height rectangle is a line or a point, so only its two end
            // points are tested.
            return contains(x,y) && contains(x+w,y+h);
        }
    }
    
    /**
     * Calculates intersection between a contour created from the arguments
     * x,y and w,h and the polygon.
     * 
     * @param x,y,w,h
     * 
     * @return true if an intersection occurs, false otherwise.
     */
    @Override
    public boolean intersects(double x, double y, double w, double h)
    {
        Rectangle2D bounds = getBounds2D();
        // Bounds with zero width or height are treated as a line along their diagonal.
        if (bounds.getWidth() != 0.0d && bounds.getHeight() != 0.0d)
        {
            // in this case we have a usual rect.
            if (bounds.intersects(x,y,w,h))
            {
                // rect in rect
                if (Areas.containsRect(x,y,w,h, bounds.getX(), bounds.getY(), 
                bounds.getWidth(), bounds.getHeight()))
                {
                    // The rectangle encloses the polygon's whole bounding box.
                    return true;
                }
                // center of the rect inside the polygon
                else if (contains(x+w/2d, y+h/2d))
                {
                    // The rectangle's centre lies inside the polygon.
                    return true;
                }
                else
                {
                        // Construct a new contour and check for intersection
                    ControlPointShape cont = Areas.newContour(4);
                    cont.moveTo(x,y); 
                    cont.moveTo(x+w,y); 
                    cont.moveTo(x+w,y+h); 
                    cont.moveTo(x,y+h);
                    
                    // Otherwise the result depends on whether any polygon edge crosses the
                    // rectangle's outline.
                    return PolygonUtil.intersects(this, cont, true);
                }
            }
            else
            {
                return false;
            }   
        }
        else
        {
            return new Rectangle2D.Double(x, y, w, h).intersectsLine(
              bounds.getX(), bounds.getY(), 
              bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
        }
    }
    
    /**
     * Computes the winding number of the polygon around the parameterized
     * point by counting the signed crossings of the polygon sides with the
     * horizontal ray from the point.
     * 
     * @param x the x coordinate of the point to check.
     * @param y the y coordinate of the point to check.
     * 
     * @return the winding number, 0 for fewer than three points.
     */
    @Override
    public final int segmentIndexAt(double x, double y)
    {
        int val = 0;
        // A polygon needs at least three points to enclose anything.
        int t =0;
        // With fewer than three points the result is 0.
        if ((t = size()) >= 3)
        {
            // The walk starts with the closing edge from the last point to the first.
            Point2D p0 = getPointAt(t-1);
            for (int i = 0; i < t; i++)
            {
                Point2D p1 = getPointAt(i);
                assert p0 != null;
                assert p1 != null;
                    // Edges are half-open in y: an edge counts when one end is at or below y and
                    // the other is above. A vertex lying exactly on the ray is then counted only
                    // once.
                    if (p0.getY() <= y)
                    {
                        if ((p1.getY() > y) &&
                                (IntersectUtil.orientation(p0.getX(),p0.getY(),
                                                           p1.getX(),p1.getY(),
                                                           x,y) > 0))
                        {
                            // An edge crossing upward with the point on its positive side adds 1.
                            val++;
                        }
                    }
                    else
                    {
                        if ((p1.getY() <= y) &&
                                (IntersectUtil.orientation(p0.getX(),p0.getY(),
                                                           p1.getX(),p1.getY(),
                                                           x,y) < 0))
                        {
                            // An edge crossing downward with the point on its negative side
                            // subtracts 1. A point inside a simple polygon ends at +1 or -1, and a
                            // point outside ends at 0.
                            val--;
                        }
                    }
                    p0 = p1;
            }
        }

        return val;
    }        
    
    @Override
    public abstract Object clone();
}
