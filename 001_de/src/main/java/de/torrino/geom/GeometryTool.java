package de.torrino.geom;

import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation2D;
import de.torrino.trafo.Transformation3D;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

import unnamed.ClosedPolygon;
import unnamed.GeneralPolygonShape;
import unnamed.ClosedPolylineShape;

/**
 * A Tool for creating geometries.  Mainly functioning as
 * factory creating Shape objects.
 */
public class GeometryTool implements GeometryConstants
{
  /** The standard accuracy for conversion into polygons. */
  public static final double STANDARD_RELATIVE_ACCURACY = 1e-4;

  /**
   * Creates/returns something that implements a GeneralShape.
   *
   * @return a GeneralShape
   */
  public static GeneralShape createGeneralShape()
  {
    return new GeneralPolygonShape();
  }

  /**
   * Creates/returns something that implements a GeneralShape.
   *
   * @param   the initial capacity (not the "size"!) to use
   * @return a GeneralShape
   */
  public static GeneralShape createGeneralShape(int initialVectorCapacity)
  {
    return new GeneralPolygonShape(initialVectorCapacity);
  }

  /**
   * Creates/returns something that implements a GeneralShape.
   *
   * @param   the initial capacity (not the "size"!) to use
   * @param   the winding rule as specified by java.awt.geom.Path2D
   * @return a GeneralShape
   */
  public static GeneralShape createGeneralShape(int initialVectorCapacity, int windingRule)
  {
    return new GeneralPolygonShape(initialVectorCapacity, windingRule);
  }

  /**
   * Creates/returns something that implements a GeneralShape,
   * based on a copy of the input Shape.<p>
   *
   * The {@link GeometryTool#createTransformedShape} method does
   * the same, and in addition allows for a
   * {@link java.awt.geom.AffineTransform AffineTransform} in the process.
   *
   * @param   the shape to be used as a base
   * @return a GeneralShape
   */
  public static GeneralShape createGeneralShape(Shape w_s)
  {
    return new GeneralPolygonShape(w_s);
  }

  /**
   * Creates/returns something that implements a PolygonShape.
   *
   * @return a PolygonShape
   */
  public static PolygonShape createPolygon()
  {
    return new ClosedPolygon();
  }

  /**
   * Creates/returns something that implements a PolygonShape.
   *
   * @param   the initial capacity (not the "size"!) to use
   * @return a PolygonShape
   */
  public static PolygonShape createPolygon(int initialVectorCapacity)
  {
    return new ClosedPolygon(initialVectorCapacity);
  }

  /**
   * Creates/returns something that implements a PolylineShape.
   *
   * @return a PolylineShape
   */
  public static PolylineShape createPolyline()
  {
    return new ClosedPolylineShape();
  }

  /**
   * Creates/returns something that implements a PolylineShape.
   *
   * @param   the initial capacity (not the "size"!) to use
   * @return a PolylineShape
   */
  public static PolylineShape createPolyline(int initialVectorCapacity)
  {
    return new ClosedPolylineShape(initialVectorCapacity);
  }

  /**
   * Transforms an existing Shape and returns the result.<p>
   *
   * The Shape given as source will not be touched.<p>
   *
   * As the application of an AffineTransformation to a
   * PolygonShape cannot guarantee the preservation of the
   * PolygonShape-ness, the result will be - unlike what
   * the name of this method might suggest - a Shape of
   * unspecified type.
   *
   * @param   the shape to be used as a base
   * @param   the transformation to apply
   * @return a GeneralShape
   */
  public static GeneralShape createTransformedShape(AffineTransform w_t, Shape w_s)
  {
    GeneralShape w_ret = createGeneralShape(w_s);

    // The copy's storage is trimmed before transforming; the source shape is never changed. With a
    // null transform the result is a plain copy.
    w_ret.adjustSize();

    if (w_t != null)
      w_ret.transform(w_t);

    return w_ret;
  }

  /**
   * Checks if the bounds of an inlined shape are valid,
   * i.e. non- empty.
   * <br>Basically, these are valid, if at least one
   * of the height or the width is greater than zero,
   * or if not all of the coordinates is zero either.
   * This is used in the communication interfaces
   * to test if an inlined shape is valid on not.
   *
   * @param   the rectangle to test
   * @return true, if valid
   */
  public static boolean isValidBounds(Rectangle2D w_bounds)
  {
    // Only a rectangle at the origin with no positive width or height is invalid. For example
    // (0,0,0,0) is invalid, but (5,0,0,0) is valid. A NaN or negative size counts as not positive.
    if (w_bounds == null ||
      (   !(w_bounds.getHeight() > 0.0)
       && !(w_bounds.getWidth() > 0.0)
       && w_bounds.getY() == 0.0
       && w_bounds.getX() == 0.0
      )
    )
      return false;

    return true;
  }

  /**
   * Determines if the given shape intersects the given
   * transformed bounds.
   *
   * @param  s_shape  the shape to test for
   * @param  w_transformation the transformation to apply prior to calculating the z-values
   * @param  w_bounds the bounds to test for, not modified
   * @return true, if yes
   */
  public static boolean intersects(Shape s_shape, Transformation3D w_transformation, Bounds w_bounds)
  {
    // A null shape counts as intersecting anything, even null bounds, because it is checked first;
    // otherwise null or invalid bounds never intersect.
    if (s_shape == null)
      return true;

    if (w_bounds == null || !w_bounds.isValid())
      return false;

    Point3D w_minimalCorner = w_bounds.getMinimalCorner();
    Point3D w_maximalCorner = w_bounds.getMaximalCorner();
    Point3D w_variationPoint = new Point3D();

    // A null transformation is treated as the identity, so the bounds are projected unchanged.
    if (w_transformation == null)
      w_transformation = Transformation3D.IDENTITY;

    w_variationPoint.setFrom(w_minimalCorner);
    w_transformation.transform(w_variationPoint);
    // Starting with a zero-sized rectangle at the first projected corner lets add() grow it into
    // the 2D box around all projected corners; z is dropped.
    Rectangle2D w_2dPoints =
      new Rectangle2D.Double(w_variationPoint.x, w_variationPoint.y, 0, 0);

    w_variationPoint.setFrom(
      w_maximalCorner.x,
      w_minimalCorner.y,
      w_minimalCorner.z );
    w_transformation.transform(w_variationPoint);
    w_2dPoints.add(w_variationPoint.x, w_variationPoint.y);

    w_variationPoint.setFrom(
      w_minimalCorner.x,
      w_maximalCorner.y,
      w_minimalCorner.z );
    w_transformation.transform(w_variationPoint);
    w_2dPoints.add(w_variationPoint.x, w_variationPoint.y);

    w_variationPoint.setFrom(
      w_maximalCorner.x,
      w_maximalCorner.y,
      w_minimalCorner.z );
    w_transformation.transform(w_variationPoint);
    w_2dPoints.add(w_variationPoint.x, w_variationPoint.y);

    // When both z values are equal, the four top corners coincide with the bottom ones, so they
    // are skipped.
    if (w_minimalCorner.z != w_maximalCorner.z)
    {
      w_variationPoint.setFrom(
        w_minimalCorner.x,
        w_minimalCorner.y,
        w_maximalCorner.z);
      w_transformation.transform(w_variationPoint);
      w_2dPoints.add(w_variationPoint.x, w_variationPoint.y);

      w_variationPoint.setFrom(
        w_maximalCorner.x,
        w_minimalCorner.y,
        w_maximalCorner.z);
      w_transformation.transform(w_variationPoint);
      w_2dPoints.add(w_variationPoint.x, w_variationPoint.y);

      w_variationPoint.setFrom(
        w_minimalCorner.x,
        w_maximalCorner.y,
        w_maximalCorner.z);
      w_transformation.transform(w_variationPoint);
      w_2dPoints.add(w_variationPoint.x, w_variationPoint.y);

      w_variationPoint.setFrom(w_maximalCorner);
      w_transformation.transform(w_variationPoint);
      w_2dPoints.add(w_variationPoint.x, w_variationPoint.y);
    }

    return s_shape.intersects(w_2dPoints);
  }

  /**
   * Determines if the given shape intersects the given
   * transformed bounds.
   *
   * @param  s_shape  the shape to test for
   * @param  w_transformation the transformation to apply to the bounds
   * @param  w_bounds the bounds to test for, not modified
   * @return true, if yes
   */
  public static boolean intersects(Shape s_shape, Transformation2D w_transformation, Bounds w_bounds)
  {
    if (s_shape == null)
      return true;

    if (w_bounds == null || !w_bounds.isValid())
      return false;

    Point3D w_minimalCorner = w_bounds.getMinimalCorner();
    Point3D w_maximalCorner = w_bounds.getMaximalCorner();
    Point2D w_variationPoint = new Point2D();

    w_variationPoint.setFrom(w_minimalCorner);
    // Unlike the 3D variant, a null transformation is not replaced here, so the caller must pass
    // one.
    w_transformation.transform(w_variationPoint);

    Rectangle2D w_2dPoints =
      new Rectangle2D.Double(w_variationPoint.x, w_variationPoint.y, 0, 0);

    w_variationPoint.setFrom(w_maximalCorner.x, w_minimalCorner.y);
    w_transformation.transform(w_variationPoint);
    w_2dPoints.add(w_variationPoint.x, w_variationPoint.y);

    w_variationPoint.setFrom(w_minimalCorner.x, w_maximalCorner.y);
    w_transformation.transform(w_variationPoint);
    w_2dPoints.add(w_variationPoint.x, w_variationPoint.y);

    w_variationPoint.setFrom(w_maximalCorner.x, w_maximalCorner.y);
    w_transformation.transform(w_variationPoint);
    w_2dPoints.add(w_variationPoint.x, w_variationPoint.y);

    return s_shape.intersects(w_2dPoints);
  }

  /**
   * Tests whether the given matrix does <u>not</u> cause the z-value of the
   * transformed points to change, i.e. if the x,y,z values would stay axes parallel.
   *
   * @param  w_m the matrix to test
   * @return true, iff yes (<=> no rotations, no perspective)
   */
  public static boolean isNonRotating(Transformation3D w_m)
  {
    // A null matrix counts as non-rotating. Only off-diagonal terms and perspective are checked,
    // so scaling and translation keep the axes parallel.
    if (w_m != null &&
      (
           w_m.hasPerspective()
        || w_m.getXY() != 0.0
        || w_m.getXZ() != 0.0
        || w_m.getYX() != 0.0
        || w_m.getYZ() != 0.0
        || w_m.getZX() != 0.0
        || w_m.getZY() != 0.0
      )
    )
      return false;

    return true;
  }

  /**
   * Tests whether the given 2d matrix does <u>not</u> rotate,
   * i.e. if the x,y values would stay axes parallel.
   *
   * @param  w_m the matrix to test
   * @return true iff yes (<=> no rotations)
   */
  public static boolean isNonRotating(Transformation2D w_m)
  {
    // Only the two off-diagonal terms matter; scaling and translation pass. The matrix must not be
    // null.
    if (   w_m.getXY() != 0.0
        || w_m.getYX() != 0.0
      )
      return false;

    return true;
  }

  /**
   * Decomposes the input graphics into a bunch of polygons.
   *
   * @param  s_shape   the input shape
   * @return an array of polygons
   * @see GeometryTool#STANDARD_RELATIVE_ACCURACY
   */
  public static PolygonShape [] createPolygonShapes(Shape s_shape)
  {
    return createPolygonShapes(s_shape, STANDARD_RELATIVE_ACCURACY);
  }

  /**
   * Decomposes the input graphics into a bunch of polygons.
   *
   * @param  s_shape   the input shape
   * @param  d_relativeAccuracy the maximum relative deviation
   * @return an array of polygons
   */
  public static PolygonShape [] createPolygonShapes(Shape s_shape, double d_relativeAccuracy)
  {
    List           w_shapes   = new LinkedList();
    Rectangle2D    w_bounds   = s_shape.getBounds2D();
    // The flatness tolerance scales with the diagonal of the bounds, e.g. 300 x 400 bounds give a
    // diagonal of 500, so the default 1e-4 yields 0.05. Empty bounds give a tolerance of zero.
    double         d_accuracy =
        d_relativeAccuracy
      * Math.sqrt(
            w_bounds.getWidth() * w_bounds.getWidth()
          + w_bounds.getHeight() * w_bounds.getHeight()
        );
    // A flattening path iterator returns only MOVETO, LINETO and CLOSE segments, so only the first
    // coordinate pair is read and other segment types fall to the default branch.
    PathIterator   w_path     = s_shape.getPathIterator(null, d_accuracy);
    double         ad_args[]  = new double[6]; // three coordinate pairs

    PolylineShape  w_shape = null;

    for (; !w_path.isDone(); w_path.next())
    {
      switch (w_path.currentSegment(ad_args))
      {
        case PathIterator.SEG_MOVETO:
          // a move starts a new polyline, its point is added like a line end
          w_shape = GeometryTool.createPolyline();
          w_shapes.add(w_shape);
        // A LINETO before any MOVETO, or right after a CLOSE (which clears the current polyline),
        // throws instead of starting a new polyline.
        case PathIterator.SEG_LINETO:
          if (w_shape == null)
            throw new RuntimeException ("LINETO w/o MOVETO!");
          w_shape.addVertex(
            ad_args[0],
            ad_args[1] );
          break;

        case PathIterator.SEG_CLOSE:
          if (w_shape != null)
          {
            w_shape.setClosed(true);
            // Clearing the current polyline means the next segment must be a MOVETO; a second
            // CLOSE or a bare LINETO now throws.
            w_shape = null;
          }
          else
            throw new RuntimeException ("CLOSE w/o MOVETO!");
          break;

        default:
          break;
      }
    }

    // Each element is a polyline that is closed only if a CLOSE segment followed its vertices.
    return (PolygonShape[])w_shapes.toArray(new PolylineShape[w_shapes.size()]);
  }



}
