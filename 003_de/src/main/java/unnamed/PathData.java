package unnamed;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.IllegalPathStateException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/*******************************************************************************
 * This class forms the basis for classes in this package that represent
 * paths. It stores an array of coordinates as well as an array of segment
 * types, together with the winding rule of the path.
 ******************************************************************************/

abstract class PathData
  implements LinePath
  {
    /**
     * Array of coordinates enclosing this path. Note that a point in the path
     * is typically defined by two coordinates, an x and an y. All doubles in an
     * array represent coordinates, not points.
     */
    double[] coords;
    
    /**
     * The number of coordinates stored in the coordinates array (since the
     * arrays are usually somewhat larger than necessary because of the
     * algorithms used to manage them).
     */
    private int coordCount;
    
    /** Array of segment types that enclose this path. */
    byte[] segmentTypes;
    
    /**
     * The number of elements stored in the segmentTypes array (since it is
     * usually somewhat larger than necessary because of the algorithms used to
     * manage them).
     */
    int typeCount;
    
    /** Does this area have curved segments? */
    private boolean curved;
    
    /**
     * The bounds of all stored coordinates, kept up to date as segments are
     * added; <code>null</code> if there are none.
     */
    private Rectangle2D bounds;
    
    /**
     * The winding rule selected for this path
     * ({@link PathIterator#WIND_NON_ZERO} or {@link PathIterator#WIND_EVEN_ODD}).
     */
    private int windingRule;

    /**
     * Constructs a new <code>PathData</code> object with windingRule set to the
     * default ({@link PathIterator#WIND_NON_ZERO}) and a default capacity of 64
     * elements.
     */
    public PathData()
      {
        this(PathIterator.WIND_NON_ZERO, 64);
      }

    /**
     * Constructs a new <code>PathData</code> object with the specified winding
     * rule to control operations that require the interior of the path to be
     * defined, but with the default capacity of 64 elements.
     * 
     * @param rule
     *          one of {@link PathIterator#WIND_NON_ZERO} or
     *          {@link PathIterator#WIND_EVEN_ODD}
     */
    public PathData(int rule)
      {
        this(rule, 64);
      }

    /**
     * Constructs a new <code>PathData</code> object with the specified winding
     * rule to control operations that require the interior of the path to be
     * defined with the specified capacity.
     * 
     * @param rule
     *          the desired winding rule
     * 
     * @param capacity
     *          the initial number of segments the arrays which define this
     *          path can hold.
     */
    public PathData(int rule, int capacity)
      {
        // The rule is checked before the capacity, so a call with both arguments bad throws for
        // the winding rule first.
        setWindingRule(rule);
        if (capacity <= 0)
          throw new IllegalArgumentException(
              "initialCapacity is not positive");
        // Capacity counts segments and each point takes two doubles. Curves need more than two
        // doubles, so ensureCapacity grows the array as they are added.
        coords = new double[capacity * 2];
        segmentTypes = new byte[capacity];
      }

    /**
     * Constructs a path from the segments and the winding rule of a shape.
     * 
     * @param s
     *          the shape used to create the new path
     */
    public PathData(Shape s)
      {
        // this(...) sets WIND_NON_ZERO, which is replaced at once by the shape's own rule.
        this(PathIterator.WIND_NON_ZERO, 64);
        PathIterator piter = s.getPathIterator(null);
        setWindingRule(piter.getWindingRule());
        // Passing false keeps the shape's first moveTo as a move instead of turning it into a
        // line.
        append(piter, false);
      }

    /**
     * Copy constructor. The new PathData will have its own copies of the data.
     * 
     * @param original
     *          the original PathData to be copied
     */
    public PathData(PathData original)
      {
        // The copies are sized exactly to the used lengths, so the first segment added to the copy
        // reallocates both arrays.
        typeCount = original.typeCount;
        segmentTypes = new byte[typeCount];
        System.arraycopy(original.segmentTypes, 0, segmentTypes, 0, typeCount);
        coordCount = original.coordCount;
        coords = new double[coordCount];
        System.arraycopy(original.coords, 0, coords, 0, coordCount);
        if (original.bounds != null)
          {
            // The bounds are cloned so that extending one path's bounds never changes the other's.
            this.bounds = (Rectangle2D) original.bounds.clone();
          }
        this.curved = original.curved;
        this.windingRule = original.windingRule;
      }

    /**
     * Returns the exact number of segments currently stored in this path.
     * 
     * @return the number of segments currently stored in this path.
     */
    protected final int getTypeCount()
      {
        return typeCount;
      }

    /*
     * Winding rule methods
     */
    /**
     * Returns the fill style winding rule.
     */
    @Override
    public final int getWindingRule()
      {
        return windingRule;
      }

    /**
     * Sets the winding rule for this path to the specified value.
     * 
     * @param rule
     *          the winding rule, one of {@link PathIterator#WIND_NON_ZERO} or
     *          {@link PathIterator#WIND_EVEN_ODD}.
     * 
     * @see #getWindingRule
     */
    @Override
    public final void setWindingRule(int rule)
      {
        switch (rule)
          {
          case PathIterator.WIND_EVEN_ODD:
          case PathIterator.WIND_NON_ZERO:
            this.windingRule = rule;
            return;
          default:
            throw new IllegalArgumentException("Invalid winding rule!");
          }
      }

    /*
     * Array allocation/management
     */
    /**
     * Ensures that the arrays may contain at least <code>coordsNeeded</code>
     * more elements and one segment. If the current arrays cannot fit the data,
     * the method allocates larger ones and copies the existing data.
     * 
     * @param coordsNeeded
     *          the number of additional coordinates needed; should be even
     */
    private void ensureCapacity(int coordsNeeded)
      {
        // Each call needs only one more type slot, so the types array just doubles. For example,
        // 64 slots grow to 128.
        if (typeCount + 1 > segmentTypes.length)
          {
            byte[] newSegmentTypes = new byte[Math.max(1, 2 * segmentTypes.length)];
            System.arraycopy(segmentTypes, 0, newSegmentTypes, 0, typeCount);
            segmentTypes = newSegmentTypes;
          }

        // The coordinates grow to the larger of double the length and length plus what is needed.
        // For example, 128 doubles needing 6 more grow to 256.
        if (coordCount + coordsNeeded > coords.length)
          {
            double[] newCoords = new double[Math.max(coords.length
                + coordsNeeded, 2 * coords.length)];
            System.arraycopy(coords, 0, newCoords, 0, coordCount);
            coords = newCoords;
          }
      }

    /*
     * Bounds calculation
     */
    /**
     * Updates the area's bounds to match the new (x,y) coordinate. The bounds
     * are stored in Rectangle2D format for greater precision.
     */
    private void extendBounds(double x, double y)
      {
        if (bounds == null)
          {
            // The first point gives a zero-size rectangle at that point, and later points widen
            // it.
            bounds = new Rectangle2D.Double(x, y, 0, 0);
          }
        else
          {
            bounds.add(x, y);
          }
      }

    /**
     * Calculates a new set of bounds by walking through number pairs in the
     * coordinates array and calling extendBounds.
     */
    private void recalcBounds()
      {
        bounds = null;
        // The order of the points does not matter. With no points, bounds stays null.
        for (int i = coordCount - 2; i >= 0; i -= 2)
            extendBounds(coords[i], coords[i + 1]);
      }

    /*
     * Basic path building methods.
     */
    /**
     * Adds a point to the path by moving to the specified coordinates
     * specified in double precision. A directly preceding moveTo is replaced.
     * 
     * @param x
     *          the specified X coordinate
     * 
     * @param y
     *          the specified Y coordinate
     */
    @Override
    public final void moveTo(double x, double y)
      {
        // Consecutive moves collapse into one, because only the last of them affects the outline,
        // and typeCount is unchanged.
        if ((typeCount > 0)
            && (segmentTypes[typeCount - 1] == PathIterator.SEG_MOVETO))
          {
            coords[coordCount - 2] = x;
            coords[coordCount - 1] = y;
            // The replaced point may have been an extreme, so the bounds are rebuilt from all
            // points instead of being extended.
            recalcBounds();
            return;
          }

        ensureCapacity(2);
        segmentTypes[typeCount++] = PathIterator.SEG_MOVETO;
        coords[coordCount++] = x;
        coords[coordCount++] = y;
        extendBounds(x, y);
      }

    /**
     * Adds a point to the path by moving to the specified point.
     */
    @Override
    public final void moveTo(Point2 f)
      {
        moveTo(f.getX(), f.getY());
      }

    /*
     * Adds a point to the path by moving to the specified point.
     */
    @Override
    public final void moveTo(Point3 d)
      {
        moveTo(d.getX(), d.getY());
      }

    /**
     * Throw an {@link IllegalPathStateException} if the path has no segments yet.
     */
    private void checkMoveTo()
      {
        if (typeCount == 0)
          {
            throw new IllegalPathStateException(
                "missing initial moveto "
                  + "in path definition");
          }
      }

    /**
     * Adds a point to the path by drawing a straight line from the current
     * coordinates to the new specified coordinates specified in double
     * precision.
     * 
     * @param x
     *          the specified X coordinate
     * 
     * @param y
     *          the specified Y coordinate
     */
    @Override
    public final void lineTo(double x, double y)
      {
        // An empty path throws IllegalPathStateException, so a line always has a start point.
        checkMoveTo();

        // Extend the previous line instead if the new one continues it in
        // the same direction
        if (segmentTypes[typeCount - 1] == PathIterator.SEG_LINETO)
          {
            // The last segment is a line after a move, so at least four coordinates are stored and
            // index coordCount - 4 is valid.
            double x0 = coords[coordCount - 2];
            double y0 = coords[coordCount - 1];
            double x1 = x0 - coords[coordCount - 4];
            double y1 = y0 - coords[coordCount - 3];
            double x2 = x - x0;
            double y2 = y - y0;
            // A zero cross product of the previous direction (x1,y1) and the new one (x2,y2) means
            // the three points are collinear.
            if (x2 * y1 - x1 * y2 == 0.0)
              {
                // Both products must be non-negative, so the new line must not turn back. For
                // example, (0,0)->(1,1) followed by (3,3) gives x1=y1=1 and x2=y2=2, and the end
                // simply moves to (3,3). Going on from (0,0)->(2,0) back to (1,0) adds a new
                // segment instead.
                if ((x2 * x1 >= 0) && (y2 * y1 >= 0))
                  {
                    coords[coordCount - 2] = x;
                    coords[coordCount - 1] = y;
                    extendBounds(x, y);
                    // No segment is added, so typeCount and coordCount stay unchanged.
                    return;
                  }
              }
          }

        ensureCapacity(2);
        segmentTypes[typeCount++] = PathIterator.SEG_LINETO;
        coords[coordCount++] = x;
        coords[coordCount++] = y;
        extendBounds(x, y);
      }

    /**
     * 
     * Adds a point to the path by drawing a straight line from the current
     * coordinates to the new specified point.
     * 
     */
    @Override
    public final void lineTo(Point2 dd)
      {
        lineTo(dd.getX(), dd.getY());
      }

    /*
     * Adds a point to the path by drawing a straight line from the current
     * coordinates to the new specified point.
     */
    @Override
    public final void lineTo(Point3 d)
      {
        lineTo(d.getX(), d.getY());
      }

    /**
     * Added a point to the path by drawing a quadratic Bezier curve from the
     * current coordinates to the new specified coordinates specified in double
     * precision by using the specified coordinates {x1,y1} as a quadratic
     * control point.
     * 
     * @param x1
     *          the X coordinate of the quadratic control point
     * 
     * @param y1
     *          the Y coordinate of the quadratic control point
     * 
     * @param x2
     *          the X coordinate of the final end point
     * 
     * @param y2
     *          the Y coordinate of the final end point
     */
    @Override
    public final void quadTo(double x1, double y1, double x2, double y2)
      {
        // Curves are never merged. Control points go into the bounds, so the bounds always enclose
        // the curve but may be larger than it.
        checkMoveTo();
        ensureCapacity(4);
        segmentTypes[typeCount++] = PathIterator.SEG_QUADTO;
        coords[coordCount++] = x1;
        coords[coordCount++] = y1;
        coords[coordCount++] = x2;
        coords[coordCount++] = y2;
        extendBounds(x1, y1);
        extendBounds(x2, y2);
        // Only reset() clears this flag again.
        curved = true;
      }

    /**
     * Added a point to the path by drawing a cubic Bezier curve from the current
     * coordinates to the new specified coordinates specified in double
     * precision by using the specified coordinates {x1,y1} and {x2,y2} as
     * cubic control points.
     * 
     * @param x1
     *          the X coordinate of the first cubic control point
     * 
     * @param y1
     *          the Y coordinate of the first cubic control point
     * 
     * @param x2
     *          the X coordinate of the second cubic control point
     * 
     * @param y2
     *          the Y coordinate of the second cubic control point
     * 
     * @param x3
     *          the X coordinate of the final end point
     * 
     * @param y3
     *          the Y coordinate of the final end point
     */
    @Override
    public final void curveTo(double x1, double y1, double x2, double y2,
        double x3, double y3)
      {
        checkMoveTo();
        ensureCapacity(6);
        segmentTypes[typeCount++] = PathIterator.SEG_CUBICTO;
        coords[coordCount++] = x1;
        coords[coordCount++] = y1;
        coords[coordCount++] = x2;
        coords[coordCount++] = y2;
        coords[coordCount++] = x3;
        coords[coordCount++] = y3;
        extendBounds(x1, y1);
        extendBounds(x2, y2);
        extendBounds(x3, y3);
        curved = true;
      }

    /**
     * Closes the current path by drawing a straight line back to the coordinates
     * of the last <code>moveTo</code>. If the path is already closed then
     * this method has no effect.
     */
    @Override
    public final void closePath()
      {
        // fails if there is no previous moveTo
        checkMoveTo();

        // Don't add a SEG_CLOSE if we already have one
        if (segmentTypes[typeCount - 1] != PathIterator.SEG_CLOSE)
          {
            // A close stores no coordinates, so room is needed only for its type.
            ensureCapacity(0);
            segmentTypes[typeCount++] = PathIterator.SEG_CLOSE;
          }
      }

    /**
     * Appends the geometry of the specified Shape object to the path.
     * 
     * @param s
     *          the specified Shape to be appended to the path
     * 
     * @param connect
     *          a boolean to control whether or not to turn the first segment of
     *          the appended path into a SEG_LINETO if it was originally a
     *          SEG_MOVETO relative to the last segments in the path
     */
    @Override
    public final void append(Shape s, boolean connect)
      {
        PathIterator piter = s.getPathIterator(null);
        append(piter, connect);
      }

    /**
     * Appends the geometry of the specified path iterator to the path.
     * 
     * @param pi
     *          the specified PathIterator to be appended to the path
     * 
     * @param needConnect
     *          a boolean to control whether or not to turn the first segment of
     *          the appended path into a SEG_LINETO if it was originally a
     *          SEG_MOVETO relative to the last segments in the path
     */
    @Override
    public final void append(PathIterator pi, boolean needConnect)
      {
        // Six doubles fit the largest segment, a cubic. This local array shadows the coords field,
        // which is written only through moveTo, lineTo, quadTo and curveTo.
        double coords[] = new double[6];
        while (!pi.isDone())
          {
            switch (pi.currentSegment(coords))
              {
              case PathIterator.SEG_MOVETO:
                // When connecting to existing data, the case falls through to the line case, so
                // the first move becomes a lineTo.
                if (!needConnect || (typeCount == 0))
                  {
                    moveTo(coords[0], coords[1]);
                    break;
                  }
                // To connect to the previous data we just fall through and
                // use lineto instead of moveto...
              case PathIterator.SEG_LINETO:
                lineTo(coords[0], coords[1]);
                break;
              case PathIterator.SEG_QUADTO:
                quadTo(coords[0], coords[1], coords[2], coords[3]);
                break;
              case PathIterator.SEG_CUBICTO:
                curveTo(coords[0], coords[1], coords[2], coords[3], coords[4],
                    coords[5]);
                break;
              case PathIterator.SEG_CLOSE:
                closePath();
                break;
              }
            pi.next();
            // Only the very first segment of the iterator can be connected.
            needConnect = false;
          }
      }

    /**
     * Removes all segments from the path. The winding rule is kept.
     */
    @Override
    public final void reset()
      {
        // The arrays keep their capacity and the winding rule is kept.
        coordCount = 0;
        typeCount = 0;
        bounds = null;
        curved = false;
      }

    /**
     * Resets the arrays and the capacity to exactly match the space that is
     * needed for the path.
     */
    @Override
    public final void trimToSize()
      {
        // The arrays are cut to the exact used lengths, so the next addition reallocates them.
        if (segmentTypes.length > typeCount)
          {
            byte[] newSegmentTypes = new byte[typeCount];
            System.arraycopy(segmentTypes, 0, newSegmentTypes, 0, typeCount);
            segmentTypes = newSegmentTypes;
          }
        if (coords.length > coordCount)
          {
            double[] newCoords = new double[coordCount];
            System.arraycopy(coords, 0, newCoords, 0, coordCount);
            coords = newCoords;
          }
      }
    
    /**
     * Transforms every point in this path in place using the
     * <code>transform</code> passed to the method and recalculates the bounds.
     */
    @Override
    public final void transform(AffineTransform at)
      {
        // Every stored point is transformed in place, including curve control points. The bounds
        // are then rebuilt from the transformed points.
        at.transform(coords, 0, coords, 0, coordCount / 2);
        recalcBounds();
      }

    /**
     * Returns the integer bounds of this path, or an empty rectangle if the
     * path has no points.
     */
    @Override
    public Rectangle getBounds()
      {
        // An empty path gives an empty rectangle at the origin.
        if (bounds == null)
          return new Rectangle();
        return bounds.getBounds();
      }

    /**
     * This method essentially calls the double variant of contains with the x,y
     * of the point
     * 
     * @param p
     *          the (x,y) point to test for containment in this path
     */
    @Override
    public boolean contains(Point2D p)
      {
        return contains(p.getX(), p.getY());
      }

    /*
     * calculates and returns the bounds in a new Rectangle2D object.
     */
    @Override
    public Rectangle2D getBounds2D()
      {
        if (bounds == null)
          return new Rectangle2D.Double();
        // A new rectangle is returned so callers cannot change the stored bounds.
        return new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds
            .getWidth(), bounds.getHeight());
      }

    /**
     * Tests if the interior of this path entirely contains the specified
     * rectangular area.
     * 
     * @param r
     *          the rectangular area to be tested for containment
     */
    @Override
    public boolean contains(Rectangle2D r)
      {
        return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
      }

    /**
     * Tests if the interior of the path intersects the interior of a specified
     * Rectangle2D.
     */
    @Override
    public boolean intersects(Rectangle2D r)
      {
        return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
      }

    /**
     * Returns an iterator object that iterates along the path boundary and
     * provides access to the geometry of the outline of this path. If an
     * {@link AffineTransform} is specified, the coordinates returned in the
     * iteration are transformed accordingly.
     * 
     * @param at
     *          an optional {@link AffineTransform} to be applied to
     *          the coordinates as they are returned in the iteration, or
     *          <code>null</code> if untransformed coordinates are desired
     */
    @Override
    public PathIterator getPathIterator(AffineTransform at)
      {
        return new PathDataIterator(this, at);
      }

    /**
     * Returns an iterator object that iterates along the path boundary and
     * provides access to a flattened view of the outline of this path. If an
     * {@link AffineTransform} is specified, the coordinates returned in
     * the iteration are transformed accordingly.
     * 
     * @param at
     *          an optional {@link AffineTransform} to be applied to
     *          the coordinates as they are returned in the iteration, or
     *          <code>null</code> if untransformed coordinates are desired
     * 
     * @param flatness
     *          the maximum distance that the control points for a subdivided
     *          curve can be with respect to a line connecting the end points of
     *          this curve before this curve is replaced by a straight line
     *          connecting the end points. It has no effect if the path has no
     *          curved segments.
     */
    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness)
      {
        // A path of lines only is returned unwrapped, since flattening would not change it.
        if (curved)
          {
            return new FlatteningPathIterator(getPathIterator(at), flatness);
          }
        else
          return getPathIterator(at);
      }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isEmpty()
      {
        return (typeCount == 0);
      }

    /**
     * Return the number of points in this path.
     */
    @Override
    public final int getPointCount()
      {
        // This count includes curve control points, not only segment end points.
        return coordCount / 2;
      }

    /**
     * Removes the last segment if and only if it is a <code>moveTo</code>,
     * does nothing otherwise.
     */
    @Override
    public final void removeTrailingMove()
      {
        // if the segment type to get removed is a moveTo
        if ((typeCount > 0)
            && (segmentTypes[typeCount - 1] == PathIterator.SEG_MOVETO))
          {
            // decrement both counters (ie. remove the segment)
            typeCount--;
            coordCount -= 2;
            recalcBounds();
          }
      }

  }
