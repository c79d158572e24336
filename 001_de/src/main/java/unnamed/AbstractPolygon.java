package unnamed;

import de.torrino.geom.PolygonShape;
import de.torrino.trafo.Point3D;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Abstract implementation for a simplified polygon shape which can be
 * accessed by a java.awt.geom.PathIterator.
 */
abstract class AbstractPolygon implements PolygonShape, Cloneable {
  /**
   * This array holds all the vertices
   */
  Point2D.Double[] vertices;

  /**
   * This holds how many vertices are currently in use in the array vertices
   */
  int vertexCount = 0;

  /**
   * Only WIND_EVEN_ODD or WIND_NON_ZERO is ever stored, because setWindingRule ignores every other
   * value.
   */
  private int windingRule = PathIterator.WIND_EVEN_ODD;

  /**
   * This is the default constructor. It initialises a new instance of a Polygon with a default capacity of 16
   * points.
   */
  protected AbstractPolygon() {
    this(16);
  }

  /**
   * This constructor enables the creation of a Polygon with a given capacity.
   *
   * @param capacity Initial number of points (must be positive)
   * @throws IllegalArgumentException if capacity is not positive
   */
  protected AbstractPolygon(int capacity) {
    super();
    if (capacity <= 0) {
      throw new IllegalArgumentException("capacity must be positive");
    }
    vertices = new Point2D.Double[capacity];
  }

  /**
   * This is the copy constructor.
   */
  protected AbstractPolygon(AbstractPolygon poly) {
    super();
    // The copy is sized exactly to the used vertices and gets fresh Point2D objects, so the two
    // polygons share no points. An empty source gives a zero-length array, which adjustCapacity
    // can still grow.
    vertices = new Point2D.Double[poly.vertexCount];
    vertexCount = poly.vertexCount;
    for (int i = poly.vertexCount - 1; i >= 0; i--) {
      Point2D.Double d = poly.vertices[i];
      vertices[i] = new Point2D.Double(d.x, d.y);
    }
    windingRule = poly.getWindingRule();
  }

  /**
   * Returns copies, so callers cannot move the stored vertices.
   */
  public Point2D[] getVertices() {
    Point2D[] result = new Point2D[vertexCount];
    for (int i = 0; i < vertexCount; i++) {
      Point2D v = vertices[i];
      result[i] = new Point2D.Double(v.getX(), v.getY());
    }
    return result;
  }

  /**
   * Gets the vertices as new points; with forceClose the first vertex is repeated at the end
   * unless the last one already equals it.
   */
  public de.torrino.trafo.Point2D[] getVerticesAsPoints(boolean forceClose) {
    final boolean repeatFirst = forceClose && vertexCount > 0
        && (vertices[0].getX() != vertices[vertexCount - 1].getX() || vertices[0].getY() != vertices[vertexCount - 1].getY());
    de.torrino.trafo.Point2D[] result = new de.torrino.trafo.Point2D[repeatFirst ? vertexCount + 1 : vertexCount];
    for (int i = 0; i < vertexCount; i++) {
      result[i] = new de.torrino.trafo.Point2D(vertices[i].getX(), vertices[i].getY());
    }
    if (repeatFirst) {
      result[vertexCount] = new de.torrino.trafo.Point2D(vertices[0].getX(), vertices[0].getY());
    }
    return result;
  }

  /**
   * Checks if the given rectangle cuts through the polygon: it intersects the polygon, does not
   * contain it and is not contained in it.
   */
  public boolean isCuttingThrough(Rectangle2D rec) {
    return intersects(rec) && !rec.contains(getBounds2D()) && !contains(rec);
  }

  /**
   * Resets this shape. All vertices are removed.
   */
  public void reset() {
    // Slots past vertexCount keep their Point2D objects so addVertex can reuse them instead of
    // allocating.
    vertexCount = 0;
  }

  /**
   * This method is called to adjust the capacity of the vertices. The current vertices are copied to
   * the new array and the reference to array vertices are replaced with this new array.
   * The capacity is at least doubled when growing.
   *
   * @param capacity New minimal number of points in the new array
   */
  public void adjustCapacity(int capacity) {
    // Growth at least doubles: with length 16, a request for 17 gives 32 and a request for 40
    // gives 40. The array never shrinks here.
    if (capacity > vertices.length) {
      if (capacity < 2 * vertices.length) capacity = 2 * vertices.length;
      Point2D.Double[] nvert = new Point2D.Double[capacity];
      // The whole old array is copied, including spare points beyond vertexCount, so they stay
      // reusable.
      System.arraycopy(vertices, 0, nvert, 0, vertices.length);
      vertices = nvert;
    }
  }

  /**
   * Adjusts the memory needed to hold the polygon to exactly what it needs.
   */
  public void adjustSize() {
    // Drops the spare slots and their reusable points; the next addVertex then has to grow the
    // array.
    if (vertexCount < vertices.length) {
      Point2D.Double[] nvert = new Point2D.Double[vertexCount];
      System.arraycopy(vertices, 0, nvert, 0, vertexCount);
      vertices = nvert;
    }
  }

  /**
   * getter method for the field vertexCount
   *
   * @return number of vertices used
   */
  public int getNumberVertices() {
    return vertexCount;
  }

  /**
   * Returns the algorithm to determine if a point is inside the polygon or not. This code implements
   * WIND_EVEN_ODD per default.
   *
   * @return WIND_EVEN_ODD or WIND_NON_ZERO
   * @see java.awt.geom.PathIterator#WIND_EVEN_ODD
   * @see java.awt.geom.PathIterator#WIND_NON_ZERO
   */
  public int getWindingRule() {
    return windingRule;
  }

  /**
   * Set the winding rule of this shape.
   *
   * @param windingRule The winding rule.
   */
  public void setWindingRule(int windingRule) {
    if (windingRule == PathIterator.WIND_EVEN_ODD
            || windingRule == PathIterator.WIND_NON_ZERO)
      this.windingRule = windingRule;
  }

  /**
   * Add a vertex to this polygon.
   *
   * @param x  The x coordinate
   * @param y  The y coordinate
   */
  public void addVertex(double x, double y) {
    Point2D d;
    // A vertex exactly equal to the last one is skipped, so neighbours are never equal; repeats
    // that are not adjacent are kept.
    if( vertexCount > 0 && (d = vertices[vertexCount-1]).getX() == x && d.getY() == y ) {
      return;
    }
    adjustCapacity(vertexCount + 1);
      // Reuses a point left behind by reset or adjustCapacity.
      if (vertices[vertexCount] != null) {
        vertices[vertexCount++].setLocation(x, y);
      } else {
        vertices[vertexCount++] = new Point2D.Double(x, y);
      }
  }

  /**
   * Add a vertex to this polygon.
   *
   * @param point The point to be added
   */
  public void addVertex(Point2D point) {
    addVertex(point.getX(), point.getY());
  }

  /**
   * Add a vertex to this polygon.
   *
   * @param point The point to be added
   */
  public void addVertex(de.torrino.trafo.Point2D point) {
    addVertex(point.x, point.y);
  }

  /**
   * Add a vertex to this polygon.
   *
   * @param point The point to be added
   */
  public void addVertex(Point3D point) {
    addVertex(point.x, point.y);
  }

  public Rectangle getBounds() {
    return getBounds2D().getBounds();
  }

  public boolean contains(Point2D point) {
    return contains(point.getX(), point.getY());
  }

  /**
   * An empty polygon yields an empty rectangle at the origin.
   */
  public Rectangle2D getBounds2D() {
    double maxX = 0;
    double minX = 0;
    double maxY = 0;
    double minY = 0;
    double x;
    double y;
    if (vertexCount > 0) {
      minX = maxX = vertices[0].getX();
      minY = maxY = vertices[0].getY();
      Point2D p;
      for (int i = 1; i < vertexCount; i++) {
        x = (p = vertices[i]).getX();
        y = p.getY();
        if (x < minX) minX = x;
        if (y < minY) minY = y;
        if (x > maxX) maxX = x;
        if (y > maxY) maxY = y;
      }
    }
    return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
  }

  public boolean contains(Rectangle2D rectangle2D) {
    return contains(rectangle2D.getX(), rectangle2D.getY(), rectangle2D.getWidth(), rectangle2D.getHeight());
  }

  public boolean intersects(Rectangle2D rectangle2D) {
    return intersects(rectangle2D.getX(), rectangle2D.getY(), rectangle2D.getWidth(), rectangle2D.getHeight());
  }

  /**
   * Returns an iteration object that defines the boundary of this flattened shape.
   *
   * @param at  The transformation to apply to this path iterator
   * @return A path iterator used for iterating over the boundary of the object
   */
  public PathIterator getPathIterator(final AffineTransform at) {
    // The iterator reads the live vertex array, so changes made while iterating appear in its
    // output. Open polygons give exactly vertexCount points. Closed polygons with more than two
    // vertices add a SEG_CLOSE. A single vertex gives a MOVETO and then SEG_CLOSE if closed, or
    // else a LINETO back to the same point.
    final AffineTransform capturedTransform = at;

    return new PathIterator() {
      private int index = 0;

      public final int getWindingRule() {
        return AbstractPolygon.this.getWindingRule();
      }

      public final void next() {
        index++;
      }

      public final boolean isDone() {
            if (isClosed() && vertexCount > 2) {
          if (index > vertexCount) return true;
          else return false;
        }
        if (vertexCount == 1) {
          if (index > vertexCount) return true;
          else return false;
        }
        if (index >= vertexCount) return true;
        else return false;
      }

      public final int currentSegment(final double[] coords) {
          if (index == vertexCount && isClosed()) return SEG_CLOSE;
        if (vertexCount == 1 && index == 1) {
          coords[0] = vertices[0].getX();
          coords[1] = vertices[0].getY();
        } else {
          coords[0] = vertices[index].getX();
          coords[1] = vertices[index].getY();
        }
        if (capturedTransform != null) {
          // Only the one point just written is transformed, in place.
          capturedTransform.transform(coords, 0, coords, 0, 1);
        }
        return (index == 0) ? SEG_MOVETO : SEG_LINETO;
      }

      public final int currentSegment(final float[] coords) {
          if (index == vertexCount && isClosed()) return SEG_CLOSE;
        if (vertexCount == 1 && index == 1) {
          coords[0] = (float) vertices[0].x;
          coords[1] = (float) vertices[0].y;
        } else {
          coords[0] = (float) vertices[index].x;
          coords[1] = (float) vertices[index].y;
        }
        if (capturedTransform != null) {
          capturedTransform.transform(coords, 0, coords, 0, 1);
        }
        return (index == 0) ? SEG_MOVETO : SEG_LINETO;
      }
    };
  }

  /**
   * Returns an iteration object that defines the boundary of the flattened shape.
   * This is for compatibility with the java.awt.Shape interface and will ignore the flatness parameter.
   *
   * @param at 	The transformation to apply to this path iterator
   * @param flatness Ignored since this is a straight line polygon
   * @return A path iterator used for iterating over the boundary of the object
   */
  public PathIterator getPathIterator(AffineTransform at, final double flatness) {
    return getPathIterator(at);
  }

  /**
   * Calculates the <b>oriented</b> area of the polygon. The sign depends on the orientation of the vertices.
   *
   * @return The oriented area of the polygon
   */
  public double getArea() {
    double result = 0.0;
    if (vertexCount > 2) {
      // Shoelace formula, starting with the closing edge from last to first vertex. The square
      // (0,0),(1,0),(1,1),(0,1) gives 1.0; the reverse order gives -1.0. With fewer than three
      // vertices the area is 0.
      result = vertices[vertexCount - 1].x * vertices[0].y - vertices[vertexCount - 1].y * vertices[0].x;
      int lower = vertexCount - 2;
      for (int i = lower; i >= 0; i--) {
        result += vertices[i].x * vertices[i + 1].y - vertices[i].y * vertices[i + 1].x;
      }
    }
    return result / 2.0;
  }

  /**
   * The integer part of t selects the edge and the fraction the position along it. For closed
   * polygons t above vertexCount wraps, so with 4 vertices t=5.5 becomes 1.5. Open polygons return
   * null outside 0 to vertexCount-1.
   */
  public Point2D getParametricPoint(double t) {
    if (isClosed()) {
      if (t >= vertexCount) {
        t = (t / vertexCount - Math.floor(t / vertexCount)) * vertexCount;
      } else if (t < 0.0) {
        t = (t / vertexCount - Math.floor(t / vertexCount)) * vertexCount;
      }
      int i = (int) Math.floor(t);
      t -= i;
      double x1 = vertices[i].getX();
      double y1 = vertices[i].getY();
      double x2 = vertices[(i + 1) % vertexCount].getX() - x1;
      double y2 = vertices[(i + 1) % vertexCount].getY() - y1;
      return new Point2D.Double(x1 + t * x2, y1 + t * y2);
    } else {
      if ((t < 0.0) || (t > vertexCount - 1)) {
        return null;
      }
      int i = (int) Math.floor(t);
      t -= i;
      // t exactly at the last index has no following edge, so the last vertex itself is returned.
      if (i == vertexCount - 1) {
        return new Point2D.Double(vertices[vertexCount - 1].getX(), vertices[vertexCount - 1].getY());
      }
      double x1 = vertices[i].getX();
      double y1 = vertices[i].getY();
      double x2 = vertices[i + 1].getX() - x1;
      double y2 = vertices[i + 1].getY() - y1;
      return new Point2D.Double(x1 + t * x2, y1 + t * y2);
    }
  }

  /**
   * Return the n-th Vertex or null if the index is not valid.
   *
   * @param n The number of Vertex
   * @return The point or null
   */
  public Point2D getVertex(int n) {
    if (n >= 0 && n < vertexCount) {
    	Point2D v = vertices[n];
    	return new Point2D.Double(v.getX(), v.getY());
    }
    return null;
  }

  /**
   * Return the first vertex of the polygon. If there is no point within
   * this Polygon null is returned.
   *
   * @return The first point of this polygon or null
   */
  public Point2D getFirstVertex() {
    return getVertex(0);
  }

  /**
   * Return the last vertex of the polygon. If there is no point within
   * this Polygon null is returned.
   *
   * @return The last point of this polygon or null
   */
  public Point2D getLastVertex() {
    return getVertex(vertexCount - 1);
  }

  /**
   * This "method" inverts the order of the vertices so that they are in reverse order in the array.
   */
  public void invertSequence() {
    // Swaps pairs from the middle outward; for an odd count the middle vertex stays put. The point
    // objects are moved, not copied.
    for (int i = vertexCount / 2 - 1; i >= 0; i--) {
      Point2D.Double tmp = vertices[i];
      vertices[i] = vertices[vertexCount - i - 1];
      vertices[vertexCount - i - 1] = tmp;
    }
  }

  /**
   * Clones the polygon. This needs to be public, since the base class has it protected.
   * @return A clone suitable for public uses
   */
  @Override
  public abstract Object clone();

  /**
   * public, typed override for clone()
   * @return A clone suitable for public uses
   */
  public PolygonShape getClone() {
    // Relies on every subclass's clone returning a PolygonShape.
    return (PolygonShape)clone();
  }
}
