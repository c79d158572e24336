package unnamed;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A marker shape without extent. Callers tell the markers apart by identity.
 */
final class BoundaryShape implements Shape {
  private final PathIterator path;

  BoundaryShape(final PathIterator path) {
    this.path = path;
  }

  public Rectangle getBounds() {
    return new Rectangle();
  }

  public Rectangle2D getBounds2D() {
    return new Rectangle2D.Double();
  }

  public boolean contains(final double x, final double y) {
    return false;
  }

  public boolean contains(final Point2D p) {
    return false;
  }

  public boolean intersects(final double x, final double y, final double w, final double h) {
    return false;
  }

  public boolean intersects(final Rectangle2D r) {
    return false;
  }

  public boolean contains(final double x, final double y, final double w, final double h) {
    return false;
  }

  public boolean contains(final Rectangle2D r) {
    return false;
  }

  /**
   * The path holds no segment, so it is the same for every transform and can be shared.
   */
  public PathIterator getPathIterator(final AffineTransform at) {
    return path;
  }

  public PathIterator getPathIterator(final AffineTransform at, final double flatness) {
    return path;
  }
}
