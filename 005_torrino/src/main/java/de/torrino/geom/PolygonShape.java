package de.torrino.geom;

import de.torrino.trafo.Point3D;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A <code>Polygon</code> is a <code>Shape</code> which can drawn to a graphics
 * object.
 */

public interface PolygonShape
	extends Shape, GeometryConstants {
		
	/**
	 * Vertex capacity used when none is given explicitly.
	 */
	public static final int DEFAULT_CAPACITY = 16;

	/**
	 * Gets an array of the vertices in the polygon.
	 * <br>To get the number of points, use <code>getNumberVertices()</code>.
	 */
	Point2D[] getVertices();

	/**
	 * Gets an array of the vertices in the polygon.
	 * @param forceClose force the path to be closed (first == last)
	 * <br>To get the number of points, use <code>getNumberVertices()</code>.
	 */
	de.torrino.trafo.Point2D[] getVerticesAsPoints(boolean forceClose);

	/**
	 * Deletes all points, sets the polygon to not closed
	 * and resets the winding rule.
	 */
	void reset();

	/**
	 * Adjusts the capacity to the given number
	 * of points.
	 * @param capacity the new number of points
	 */
	void adjustCapacity(int capacity);

	/**
	 * Adjusts the capacity to the current number of points.
	 */
	void adjustSize();

	/**
	 * Gets the state of the path, i.e. if it is opened or closed.
	 */
	boolean isClosed();

	/**
	 * Gets the number of points.
	 */
	int getNumberVertices();

	/**
	 * Gets the WindingRule.
	 * Either <code>WIND_EVEN_ODD</code> or <code>WIND_NON_ZERO</code>.
	 */
	int getWindingRule();

	/**
	 * Sets the WindingRule.
	 * Either <code>WIND_EVEN_ODD</code> or <code>WIND_NON_ZERO</code>.
	 */
	void setWindingRule(int rule);

	/**
	 * Adds a vertex to the path.
	 */
	void addVertex(double x, double y);

	/**
	 * Adds a vertex to the path.
	 */
	void addVertex(Point2D point);

	/**
	 * Adds a vertex to the path.
	 */
	void addVertex(de.torrino.trafo.Point2D point);

	/**
	 * Adds a vertex to the path projecting the Z-value to the XY-plane.
	 */
	void addVertex(Point3D point);

	/**
	 * Calculates the area of the polygon.
	 */
	double getArea();

	/**
	 * Gets a point on the path.
	 * @param t the parameter (a value between 0 and 1).
	 */
	Point2D getParametricPoint(double t);

	/**
	 * Gets a particular point of the polygon.
	 * <br>This <em>may</em> be more efficient than <code>getVertices()</code>.
	 * @param index zero-based index of the point
	 */
	Point2D getVertex(int index);

	/**
	 * Gets the first point of the polygon.
	 * <br>This <em>may</em> be more efficient than <code>getVertices()</code>.
	 */
	Point2D getFirstVertex();

	/**
	 * Gets the last point of the polygon.
	 * <br>This <em>may</em> be more efficient than <code>getVertices()</code>.
	 */
	Point2D getLastVertex();

	/**
	 * Reverses the sequence of the points of the polygon.
	 * @see #isClosed
	 */
	void invertSequence();

	/**
	 * Gets a deep clone of the polygon.
	 * Caution: the clones winding rule may differ from the source polygon!
	 * @return a polygon with its own members but same vertices.
	 */
	PolygonShape getClone();

	/**
	 * Checks if the given rectangle is cutting through the polygon.
	 * To test this, the following must apply:
	 * <br>The rectangle is intersecting with this shape,
	 * the rectangle is not containing this shape,
	 * and the rectangle is not contained in this shape.
	 * @param rec rectangle to be tested.
	 * @return true, if the rectangle is cutting through the shape.
	 */
	boolean isCuttingThrough(Rectangle2D rec);
}
