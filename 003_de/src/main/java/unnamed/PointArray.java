package unnamed;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * Base class for shapes made of a sequence of points connected by straight
 * lines.
 */
abstract class PointArray
  implements ControlPointShape, Cloneable
  {
    Point2D.Double[] points;

    /**
     * Slots from pointCount on may still hold Point2D objects, which moveTo reuses.
     */
    int pointCount = 0;

    /**
     * The winding rule type ({@link PathIterator#WIND_EVEN_ODD} or
     * {@link PathIterator#WIND_NON_ZERO}).
     * The default is {@link PathIterator#WIND_EVEN_ODD}.
     */
    private int windingRule = PathIterator.WIND_EVEN_ODD;

    /**
     * Constructs a new empty instance.
     *
     * @param maxSize the initial capacity of the point array
     */
    protected PointArray(int maxSize)
      {
        if (maxSize <= 0)
          throw new IllegalArgumentException("capacity must be positive");
        points = new Point2D.Double[maxSize];
      }
      
    /**
     * Constructs a copy of the given instance.
     */
    protected PointArray(PointArray polygon)
      {
        // This is a deep copy sized exactly, so the first point added to the copy grows the array.
        points = new Point2D.Double[polygon.pointCount];
        pointCount = polygon.pointCount;
        for (int i = polygon.pointCount-1; i >= 0; i--)
          {
            Point2D.Double p = polygon.points[i];
            points[i] = new Point2D.Double(p.x,p.y);
          }
        windingRule = polygon.windingRule;
      }

    /**
     * Returns the vertices.
     *
     * @return the vertices in a new array.
     */
    @Override
    public final Point2D[] getPoints()
      {
        Point2D[] res = new Point2D[pointCount];
        for (int i = 0; i < pointCount; i++)
          {
            Point2D p = points[i];
            // Copies are returned so callers cannot change the stored vertices.
            res[i] = new Point2D.Double(p.getX(), p.getY());
          }
        return res;
      }

    /**
     * Removes all points from this instance.
     */
    @Override
    public final void reset()
      {
        // The point objects are kept so moveTo can reuse them.
        pointCount = 0;
      }

    /**
     * Guarantees the points array to have at least minSize elements.
     */
    @Override
    public final void setClosedAt(int minSize)
      {
        if (minSize > points.length)
          {
            // The array grows to at least double its length. For example, length 16 with minSize
            // 17 gives 32, and minSize 40 gives 40.
            minSize = (minSize < 2 * points.length ?
                       2 * points.length : minSize);
            Point2D.Double[] newPoints = new Point2D.Double[minSize];
            // The whole old array is copied, including objects beyond pointCount, so they stay
            // available for reuse.
            System.arraycopy(points, 0, newPoints, 0, points.length);
            points = newPoints;
          }
      }

    /**
     * Trims arrays to minimum capacity.
     */
    @Override
    public final void normalize()
      {
        if (pointCount < points.length)
          {
            // Trimming also drops the reusable objects beyond pointCount.
            Point2D.Double[] newPoints = new Point2D.Double[pointCount];
            System.arraycopy(points, 0, newPoints, 0, pointCount);
            points = newPoints;
          }
      }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int size()
      {
        return pointCount;
      }

    /**
     * Return the winding rule.
     */
    public final int getWindingRule()
      {
        return windingRule;
      }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void moveTo(double x, double y)
      {
        Point2D lastPoint;
        if (pointCount > 0)
          {
            lastPoint = points[pointCount - 1];
            // Only a point exactly equal to the last one is skipped. A repeat that is not
            // consecutive is still stored.
            if (lastPoint.getX() == x && lastPoint.getY() == y)
              {
                // Ignore move to identical coordinates.
                return;
              }
          }
        setClosedAt(pointCount + 1);

        // An object left behind by reset() is updated in place instead of allocating a new one.
        if (points[pointCount] != null)
          {
            points[pointCount++].setLocation(x, y);
          }
        else
          {
            points[pointCount++] = new Point2D.Double(x, y);
          }
      }

    /**
     * Appends the given point.
     */
    @Override
    public final void addPoint(Point2D p)
      {
        moveTo(p.getX(), p.getY());
      }

    /**
     * Appends the given point.
     */
    @Override
    public final void addSegment(Point2 f)
      {
        moveTo(f.getX(), f.getY());
      }

    /**
     * Appends the given point.
     */
    @Override
    public final void addSegmentWithControl(Point3 d)
      {
        moveTo(d.getX(), d.getY());
      }

    /**
     * Returns the bounding box of the polygon. If the polygon is an empty
     * polygon the returned value is the empty rectangle defined by
     * {0,0,0,0}.
     *
     * @return the bounding box of the polygon.
     */
    @Override
    public Rectangle getBounds()
      {
        return getBounds2D().getBounds();
      }

    /**
     * This method just delegates to contains(double, double).
     *
     * @see #contains(double, double)
     */
    @Override
    public boolean contains(Point2D p)
      {
        return contains(p.getX(), p.getY());
      }

    /*
       * Returns the bounding box of the polygon in double precision.
       */
    @Override
    public Rectangle2D getBounds2D()
      {
        double mx;
        double my;
        double Mx;
        double My;

        // An empty instance gives the rectangle (0,0,0,0).
        if (pointCount > 0)
          {
            // Set the initial maximum/minimum to the first point.
            mx = Mx = points[0].getX();
            my = My = points[0].getY();

            for (int i = 1; i < pointCount; i++)
              {
                Point2D p = points[i];
                double px = p.getX();
                double py = p.getY();

                if (px < mx)
                    mx = px;
                if (py < my)
                    my = py;
                if (px > Mx)
                    Mx = px;
                if (py > My)
                    My = py;
              }
          }
        else
          {
            mx = my = Mx = My = 0.0d;
          }

        // Width or height is 0 for a single point or for points on one horizontal or vertical
        // line.
        return new Rectangle2D.Double(mx, my, (Mx - mx), (My - my));
      }

    /**
     * Checks if this polygon completely contains the
     * <code>rectangle2D</code> it parameterizes. Relies on
     * {@link #contains(double, double, double, double)}.
     *
     * @return true if this polygon completely contains the
     *             <code>rectangle2D</code>,
     *             <code>false</code> otherwise.
     */
    @Override
    public boolean contains(Rectangle2D r)
      {
        return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
      }

    /**
     * Checks if this polygon intersects the <code>rectangle2D</code> of the
     * parameter. Relies on
     * {@link #intersects(double, double, double, double)}.
     */
    @Override
    public boolean intersects(Rectangle2D r)
      {
        return intersects(r.getX(), r.getY(),
                          r.getWidth(), r.getHeight());
      }

    /**
     * Returns a {@link PathIterator} instance that
     * iterates over the boundary of this polygon.
     */
    @Override
    public PathIterator getPathIterator(AffineTransform at)
      {
        return new PointArrayIterator(this, at);
      }

    /**
     * Delegates to {@link #getPathIterator(AffineTransform)}, because a
     * polygon does not have curves. Thus flatness is irrelevant.
     *
     * @see #getPathIterator(AffineTransform)
     */
    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness)
      {
        return getPathIterator(at);
      }

    /**
     * Computes the signed area of the polygon using the shoelace formula.
     *
     * @return the signed area enclosed by the points, 0 for fewer than three
     *         points.
     */
    @Override
    public final double getLength()
      {
        double sum = 0;

        // Fewer than three points give 0. For the square (0,0),(1,0),(1,1),(0,1) the sum is 2, so
        // the result is 1. Reversing the point order gives -1.
        if (pointCount > 2)
          {
            // Start with the side from the last point back to the first one.
            sum = ((points[pointCount - 1].x * points[0].y) -
                   (points[pointCount - 1].y * points[0].x));
            // The integrals over the rest of the sides.
            for (int i = pointCount - 2; i >= 0; i--)
              {
                sum += points[i].x * points[i + 1].y - points[i].y * points[i + 1].x;
              }
          }
        sum /= 2.0d;
        return sum;
      }

    /**
     * Returns the point identified by the parameterized index. 0 is the
     * first point.
     *
     * @param index the index of the parameterized point.
     *
     * @return a copy of the point at the parameterized index, or
     *         <code>null</code> if the index is out of range.
     */
    @Override
    public final Point2D getPointAt(int index)
      {
        Point2D res = null;
        // An out-of-range index gives null, so getLastPoint on an empty instance returns null.
        if ((index >= 0) && (index < pointCount))
          {
            Point2D p = points[index];
            res = new Point2D.Double(p.getX(), p.getY());
          }
        return res;
      }

    /**
     * Returns the first point.
     *
     * @return the initial point of the polygon.
     */
    @Override
    public final Point2D getFirstPoint()
      {
        return getPointAt(0);
      }

    /**
     * Returns the last point.
     *
     * @return the last point of the polygon.
     */
    @Override
    public final Point2D getLastPoint()
      {
        return getPointAt(pointCount - 1);
      }

    /**
     * Returns true if an edge of this polygon intersects the rectangle.
     *
     * @param r the rectangle to intersect with
     */
    @Override
    public final boolean intersectsRect(Rectangle2D r)
      {
        // The bounding-box test rejects far rectangles before any edge is tested.
        if (IntersectUtil.rectsIntersect(r, getBounds2D()))
          {
            int i0;
            Point2D.Double p0;
            // also test the edge from the last point back to the first one
            if (isClosed())
              {
                i0 = 0;
                p0 = points[pointCount - 1];
              }
            else
              {
                i0 = 1;
                p0 = points[0];
              }

            for (int i = i0; i < pointCount; i++)
              {
                Point2D.Double p1 = points[i];
                // Each edge runs from p0 to p1, and p1 becomes the next edge's start.
                if (IntersectUtil.segmentIntersectsRect(p0.x, p0.y, p1.x, p1.y, r))
                    return true;
                p0 = p1;
              }
          }
        return false;
      }
      
    /**
     * Creates a copy of this instance.
     */
    @Override
    public abstract Object clone();
    
    /**
    * Returns an iterator over the vertices of this polygon. The first polygon
    * point is returned first and the subsequent points in the polygon order.
    *
    * @return an iterator over the vertices of this polygon.
    */
    @Override
    public Iterator iterator()
      {
        return CollectionUtils.listView(points, pointCount).iterator();
      }
  }
