package unnamed;

import java.awt.geom.Point2D;

/**
 * Interface for implementing a mapper which converts SAT coordinates into two dimensional points.
 */
public interface CoordinateMapper {
  /**
   * Converts the passed coordinate into a point. This is more or less the x/y coords.
   *
   * @param coord   the coordinate to transform.
   *
   * @return the two dimensional point.
   */
  Point2D mapPoint(ReadablePoint3D coord);

  /**
   * Converts a two dimensional vector into a vector in the current coordinate system.
   *
   * @param x   the x coordinate of the vector.
   * @param y   the y coordinate of the vector.
   *
   * @return the three dimensional vector of the projected vector.
   */
  Point33 toVector(double x, double y);

  /**
   * Determines if the mapper is valid.
   *
   * @return <code>true</code> if the mapper is valid, otherwise <code>false</code>.
   */
  boolean isValid();
}
