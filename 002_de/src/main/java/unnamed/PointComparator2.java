package unnamed;

import java.util.Comparator;

/**
 * Orders points by x, then y, then z as a {@link Comparator}.
 */
final class PointComparator2 implements Comparator
{

  PointComparator2(SatBuilder b)
  {
  }

  // Implementation of the java.util.Comparator interface

  @Override
  public final int compare(Object o1, Object o2)
  {
    // Double.compare treats -0.0 as below 0.0, so those two are distinct keys in the point index.
    Point33 p1 = (Point33) o1;
    Point33 p2 = (Point33) o2;
    int retval = Double.compare(p1.x, p2.x);
    if (retval == 0)
    {
      retval = Double.compare(p1.y, p2.y);
      if (retval == 0)
      {
        retval = Double.compare(p1.z, p2.z);
      }
    }
    return retval;
  }
}
