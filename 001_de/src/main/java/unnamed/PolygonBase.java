/*
 * Gives polygons the java.awt.Shape point-containment, rectangle-containment and
 * rectangle-intersection tests, built on the vertex list, winding rule and bounds supplied by
 * AbstractPolygon. contains(x, y) sums signed edge crossings and then applies the winding rule.
 * The two rectangle tests first reject quickly using the bounds and a corner point. They then
 * build a four-vertex polygon from the rectangle and pass it with this polygon to
 * PolygonTool.haveIntersections. clone stays abstract, so each subclass returns its own copy.
 */
package unnamed;

import de.torrino.geom.GeometryMath;
import de.torrino.geom.GeometryTool;
import de.torrino.geom.PolygonShape;
import de.torrino.geom.PolygonTool;

import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Base class for polygons.
 */
abstract class PolygonBase extends AbstractPolygon {
  protected PolygonBase() {
    super(16);
  }

  protected PolygonBase(int capacity) {
    super(capacity);
  }

  /**
   * Copy constructor.
   * @param other polygon to copy
   */
  protected PolygonBase(PolygonBase other) {
    super(other);
  }

  ////////////////////////////////////////////////////////////////////////////
  //
  //  java.awt.Shape methods
  //
  ////////////////////////////////////////////////////////////////////////////

  public boolean contains(double x, double y) {
    // Starting vt1 at the last vertex makes the first edge the closing edge, so the ring is walked
    // as closed.
    int crossings = 0;
    int number = getNumberVertices();
    Point2D vt1 = getVertex(number - 1);
    for (int i = 0; i < number; i++) {
      Point2D vt2 = getVertex(i);

      // The lower endpoint is inclusive and the upper exclusive, so a vertex lying exactly at
      // height y is counted on one edge only, and horizontal edges never count.
      if (vt1.getY() <= y) {
        if (vt2.getY() > y) {
          // An upward edge adds one when the signed area is positive and a downward edge subtracts
          // one when it is negative, giving a signed winding count.
          if (GeometryMath.getParallelogramArea(vt1.getX(), vt1.getY(), vt2.getX(), vt2.getY(), x, y) > 0) {
            crossings++;
          }
        }
      }
      else {
        if (vt2.getY() <= y) {
          if (GeometryMath.getParallelogramArea(vt1.getX(), vt1.getY(), vt2.getX(), vt2.getY(), x, y) < 0) {
            crossings--;
          }
        }
      }
      vt1 = vt2;
    }
    switch (getWindingRule()) {
      case PathIterator.WIND_NON_ZERO:
        // Any nonzero net count is inside. Even-odd and unknown rules use parity, which also holds
        // for negatives: -1 & 1 is 1.
        return crossings != 0;
      case PathIterator.WIND_EVEN_ODD:
      default:
        return (crossings & 1) != 0;
    }
  }

  public boolean contains(double x, double y, double w, double h) {
    // A rectangle with zero width or height is reduced to its two diagonal corners, and both must
    // lie inside.
    if (w == 0 || h == 0) {
      // delegate to simpler algorithm
      return contains(x, y) && contains(x+w, y+h);
    }
    if (!getBounds2D().contains(x, y, w, h) || !contains(x, y)) {
      return false;
    }
    // do it the hard way: the rectangle is inside if its border
    // does not intersect this polygon
    PolygonShape poly = GeometryTool.createPolygon(4);
    poly.addVertex(x, y);
    poly.addVertex(x+w, y);
    poly.addVertex(x+w, y+h);
    poly.addVertex(x, y+h);
    return !PolygonTool.haveIntersections(this, poly, true);
  }

  public boolean intersects(double x, double y, double w, double h) {
    Rectangle2D bounds = getBounds2D();
    // A flat polygon is replaced by the segment from the minimum to the maximum corner of its
    // bounds.
    if (bounds.getWidth() == 0 || bounds.getHeight() == 0) {
      // special case: degenerated bounds, test their diagonal against the rectangle
      return new Rectangle2D.Double(x, y, w, h).intersectsLine(bounds.getX(), bounds.getY(), bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
    }
    else {
      if (bounds.intersects(x, y, w, h)) {
        if (new Rectangle2D.Double(x, y, w, h).contains(bounds)) {
          // target Rectangle includes ours
          return true;
        }
        else {
          // overlapping or rect inside poly: test for intersections
          PolygonShape poly = GeometryTool.createPolygon(4);
          poly.addVertex(x, y);
          poly.addVertex(x+w, y);
          poly.addVertex(x+w, y+h);
          poly.addVertex(x, y+h);
          // The absence of crossings can still mean the rectangle sits wholly inside the polygon,
          // which the corner test catches.
          return contains(x, y) || PolygonTool.haveIntersections(this, poly, true);
        }
      }
      else {
        return false;
      }
    }
  }

  @Override
  public abstract Object clone();
}
