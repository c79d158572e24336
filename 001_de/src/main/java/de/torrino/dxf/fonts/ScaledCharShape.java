package de.torrino.dxf.fonts;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Wraps a shape and scales x and y separately. Queries divide by the factors to map back into the
 * wrapped shape's coordinates.
 */
public class ScaledCharShape implements CharShape {

  private final CharShape     shape;
  private final double        scaleX;
  private final double        scaleY;

  /**
   * Returns a scaled charshape object only, if scale is not 1
   * @param shape the shape to scale, may be <code>null</code>
   * @param scale the scale
   * @return the correctly scaled (wrapped) char shape, or <code>null</code> if shape is <code>null</code>
   */
  public static CharShape getCharShape(CharShape shape, double scale) {
    // Null passes through; a scale of exactly 1 returns the shape unwrapped.
    if (shape == null) {
      return null;
    }
    if ( scale != 1 ) {
      return new ScaledCharShape(shape, scale);
    }
    return shape;
  }

  /**
   * Create a new char shape that is scaled by two factors
   *
   * @param shape the shape to scale
   * @param scaleX first scale
   * @param scaleY second scale
   */
  public ScaledCharShape(CharShape shape, double scaleX, double scaleY) {
    this.shape = shape;
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  /**
   * Create a new char shape that is scaled by a factor
   *
   * @param shape the shape to scale
   * @param scale the scale factor
   */
  public ScaledCharShape(CharShape shape, double scale) {
    this(shape, scale, scale);
  }


  public float[][][] getLineArray() {
    // Each point is multiplied by the factors, e.g. (2, 3) with scale 0.5 becomes (1, 1.5).
    float[][][] result = shape.getLineArray();
    for (int i = result.length-1; i>=0; i--) {
      for (int j = result[i].length-1; j>=0; j--) {
        result[i][j][0] *= scaleX;
        result[i][j][1] *= scaleY;
      }
    }
    return result;
  }

  public char getCharacter() {
    return shape.getCharacter();
  }

  public float getHorizontalAdvance() {
    return (float) (shape.getHorizontalAdvance() * scaleX);
  }

  public float getVerticalAdvance() {
    return (float) (shape.getVerticalAdvance()   * scaleY);
  }

  public boolean isFilled() {
    return shape.isFilled();
  }

  public boolean contains(double x, double y) {
    // Inverse mapping: x 4 with scaleX 2 is tested as x 2 on the wrapped shape.
    return shape.contains(x/scaleX, y/scaleY);
  }

  public boolean contains(double x, double y, double w, double h) {
    return shape.contains(x/scaleX, y/scaleY, w/scaleX, h/scaleY);
  }

  public boolean intersects(double x, double y, double w, double h) {
    return shape.intersects(x/scaleX, y/scaleY, w/scaleX, h/scaleY);
  }

  public java.awt.Rectangle getBounds() {
    final Rectangle bounds = shape.getBounds();
    // Rectangle fields are ints, so compound assignment truncates: width 5 with scale 1.5 becomes
    // 7.
    bounds.x *= scaleX;
    bounds.y *= scaleY;
    bounds.width  *= scaleX;
    bounds.height *= scaleY;
    return bounds;
  }

  public boolean contains(Point2D p) {
    return contains(p.getX(), p.getY());
  }

  public Rectangle2D getBounds2D() {
    final Rectangle2D bounds2D = shape.getBounds2D();
    bounds2D.setRect(
      scaleX * bounds2D.getX(),
      scaleY * bounds2D.getY(),
      scaleX * bounds2D.getWidth(),
      scaleY * bounds2D.getHeight());
    return bounds2D;
  }

  public boolean contains(Rectangle2D r) {
    return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  public boolean intersects(Rectangle2D r) {
    return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  public PathIterator getPathIterator(AffineTransform at) {
    // preConcatenate makes the caller's transform act after the scaling.
    AffineTransform at1 = AffineTransform.getScaleInstance(scaleX, scaleY);
    if (at != null) {
      at1.preConcatenate(at);
    }
    return shape.getPathIterator(at1);
  }

  public PathIterator getPathIterator(AffineTransform at, double flatness) {
    AffineTransform at1 = AffineTransform.getScaleInstance(scaleX, scaleY);
    if (at != null) {
      at1.preConcatenate(at);
    }
    return shape.getPathIterator(at1, flatness);
  }
}
