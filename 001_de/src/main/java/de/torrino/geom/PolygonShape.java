package de.torrino.geom;

import de.torrino.trafo.Point3D;

import java.awt.Shape;
import java.awt.geom.Point2D;

/**
 * A polygon-like Shape as defined in java.awt.Shape.
 */
public interface PolygonShape extends GeometryConstants, Shape
{
  /** The default capacity when creating a new polygon (16). */
  public static final int DEFAULT_CAPACITY = 16;

  /**
   * Returns the vertices of the containing polygon.
   *
   * @return the vertices
   */
  public Point2D [] getVertices();

  /**
   * Resets all internal bounds and values, so that the PolygonObject
   * appears as if just created.
   */
  void reset();

  /**
   * Ensures the internal stacks to have at least the given capapcity.
   *
   * @param newCapacity new capacity >= currently present vertices
   */
  void adjustCapacity(int newCapacity);

  /**
   * Reduces the internal vector size to the minimum size
   * necessary to store all contour elements.
   */
  void adjustSize();

  /**
   * Tests whether the polygon is closed or not.
   *
   * @return true iff the polygon is closed
   */
  boolean isClosed();

  /**
   * Returns the number of vertices in this polygon.
   *
   * @return the number of vertices
   */
  int getNumberVertices();

  /**
   * @return  this polygon's winding rule
   * @see java.awt.geom.Path2D
   */
  int getWindingRule();

  /**
   * Sets  this polygon's winding rule
   *
   * @param   rule the new winding rule
   * @see java.awt.geom.Path2D
   */
  void setWindingRule(int rule);

  /**
   * Appends the specified coordinates to this polygon.
   * @param x the specified X coordinate
   * @param y the specified Y coordinate
   */
  void addVertex(double x, double y);

  /**
   * Appends the specified coordinates to this polygon.
   * @param w_p the specified coordinate point
   */
  void addVertex(Point2D w_p);

  /**
   * Appends the specified coordinates to this polygon.
   * @param otherPoint the specified coordinate point
   */
  void addVertex(de.torrino.trafo.Point2D otherPoint);

  /**
   * Appends the specified coordinates to this polygon.
   * @param w_p the specified coordinate point
   */
  void addVertex(Point3D w_p);

  /**
   * Returns the area of the polygon.<br>
   * Please note, that self-intersecting polygons
   * yield not useful results.
   *
   * @return the area of the polygon
   */
  double getArea();

  /**
   * Returns a coordinate pair of the polygon, specified by the parameter t ranging from 0 to 1.
   *
   * @param   t the parametric distance, 0 meaning: first vertex, 1 meaning: last vertex
   * @return  the interpolated polygon point at the given parameter distance
   */
  Point2D getParametricPoint(double t);

  /**
   * Returns a coordinate pair of the given vertex.
   *
   * @param  index the vertex index
   * @return           the vertex (x,y)
   */
  Point2D getVertex(int index);

  /**
   * Returns the first vertrex.
   *
   * @return the first vertex
   */
  Point2D getFirstVertex();

  /**
   * Returns the last vertrex.
   *
   * @return the last vertex
   */
  Point2D getLastVertex();

  /**
   * Reverses the direction of the polygon vertext sequence.
   */
  void invertSequence();

  /**
   * Returns a clone of <u>this</u> polygon.
   *
   * @return  a copy of this polygon object
   */
  PolygonShape getClone();
}
