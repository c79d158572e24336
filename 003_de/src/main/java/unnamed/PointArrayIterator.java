package unnamed;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * This class performs an iteration of a polygon's boundary. Because a
 * polygon does not have curved segments the winding rule is not of
 * importance, but still queryable.
 *
 */
final class PointArrayIterator
  implements PathIterator
  {
    /** points to the next element to be returned by next(). */
    private int index;

    /**
     * A transformation that is applied to the coordinates before they are
     * returned by one of the <code>currentSegment()</code> methods. If the
     * value is <code>null</code> no additional transformation is applied.
     */
    private AffineTransform transform;

    /** The internal flat polygon data structure. */
    private PointArray points;

    /**
     * Constructor.
     *
     * @param data the polygon to iterate over.
     * @param at the additional transform to apply. This may be <code>null</code>.
     */
    PointArrayIterator(PointArray data, AffineTransform at)
      {
        points = data;
        transform = at;
        index = 0;
      }

    /**
     * returns the winding rule.
     *
     * @see PathIterator#getWindingRule()
     */
    @Override
    public final int getWindingRule()
      {
        return points.getWindingRule();
      }

    /**
     * Moves the iterator position to the next segment.
     *
     * @see PathIterator#next()
     */
    @Override
    public final void next()
      {
        index++;
      }

    /**
     * Indicates that this iterator is finished and there are no more segments
     * to iterate over. It returns <code>true</code> at once for an empty
     * polygon.
     *
     * @return <code>true</code> if there are no more segments,
     * <code>false</code> otherwise.
     *
     * @see PathIterator#isDone()
     */
    @Override
    public final boolean isDone()
      {
        // When isClosed() is true and there are at least three points, the walk takes pointCount +
        // 1 steps, and the extra last step returns SEG_CLOSE.
        if (points.isClosed() && points.pointCount > 2)
          {
            // one extra step for the closing segment
            if (index > points.pointCount)
              {
                return true;
              }
            else
              {
                return false;
              }
          }
        else if(points.pointCount == 1)
          {
            // a single point is returned twice
            if(index > points.pointCount)
              {
                // A single point takes two steps, a move and then a line back to the same point,
                // which gives a zero-length segment.
                return true;
              }
            else
              {
                return false;
              }
          }
        // one step per point
        else if (index >= points.pointCount)
          {
            // Otherwise there is one step per point and no closing segment. With no points, the
            // iterator is done at once.
            return true;
          }
        else
          {
            return false;
          }
      }

    /**
     * Returns the point coordinates and the type of segment of the current
     * segment in the iteration.
     *
     * @param coords a double array where the point coordinates are copied into.
     *
     * @return the segment type (one of {@link PathIterator#SEG_MOVETO},
     *  {@link PathIterator#SEG_LINETO} or {@link PathIterator#SEG_CLOSE}).
     *
     * @see PathIterator#currentSegment(double[])
     */
    @Override
    public final int currentSegment(double[] coords)
      {
        // SEG_CLOSE carries no coordinates, so the caller's array is left untouched.
        if (index == points.pointCount && points.isClosed())
          {
            return PathIterator.SEG_CLOSE;
          }
        else if(points.pointCount == 1 && index == 1)
          {
            // The second step for a single point repeats that point.
            coords[0] = points.points[0].getX();
            coords[1] = points.points[0].getY();
          }
        else
          {
            coords[0] = points.points[index].getX();
            coords[1] = points.points[index].getY();
          }

        // if an additional transform is defined transform the coordinates by
        // that transform.
        if (transform != null)
          {
            // The transform works in place on the caller's array, for one point.
            transform.transform(coords, 0, coords, 0, 1);
          }

        // Extract and return the segment type.
        if (index == 0)
          {
            // Only the first step is a move and all later steps are lines.
            return PathIterator.SEG_MOVETO;
          }
        else
          {
            return PathIterator.SEG_LINETO;
          }
      }

    /**
     * Returns the point coordinates and the type of segment of the current
     * segment in the iteration.
     *
     * @param coords a float array where the point coordinates are copied into.
     *
     * @return the segment type (one of {@link PathIterator#SEG_MOVETO},
     *  {@link PathIterator#SEG_LINETO} or {@link PathIterator#SEG_CLOSE}).
     *
     * @see PathIterator#currentSegment(float[])
     */
    @Override
    public final int currentSegment(float[] coords)
      {
        if(index == points.pointCount && points.isClosed())
          {
            return PathIterator.SEG_CLOSE;
          }
        else if(points.pointCount == 1 && index == 1)
          {
            // The values are narrowed to float before any transform, so transforming happens in
            // float precision.
            coords[0] = (float) points.points[0].x;
            coords[1] = (float) points.points[0].y;
          }
        else
          {
            coords[0] = (float) points.points[index].x;
            coords[1] = (float) points.points[index].y;
          }

        // if an additional transform is defined transform the coordinates by
        // that transform.
        if (transform != null)
          {
            transform.transform(coords, 0, coords, 0, 1);
          }

        // Extract and return the segment type.
        if (index == 0)
          {
            return PathIterator.SEG_MOVETO;
          }
        else
          {
            return PathIterator.SEG_LINETO;
          }
      }
  }
