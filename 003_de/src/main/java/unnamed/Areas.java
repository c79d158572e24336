/*
 * Static geometry helpers built on java.awt shapes. They create the path and contour types,
 * project 3-D bounding boxes through a transform onto 2-D rectangles to test them against a clip,
 * compare and enumerate box corners, flatten or split shapes into contours, and XOR shapes wrapped
 * onto periodic x/y intervals. xorShapes drives clipToIntervals, which flattens each shape and
 * wraps its points with wrapPoint. It cuts edges that jump across a period seam using
 * findCrossing, then closes the open pieces along the interval rectangle with perimeterParam and
 * pointOnBoundary. connectedComponents splits a shape with toPaths and merges subpaths whose areas
 * overlap. countSubpaths writes into the static segmentBuffer, which is shared across calls.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Areas {

  //////////

  public static LinePath newPath() {return new ImprovedGeneralPath();}

  public static LinePath newPath(final int initialCapacity) {return new ImprovedGeneralPath(initialCapacity);}

  public static LinePath newPath(final int initialCapacity, final int windingRule) {return new ImprovedGeneralPath(initialCapacity, windingRule);}

  public static LinePath newPath(final Shape shape) {return new ImprovedGeneralPath(shape);}

  public static LinePath newPath(final Shape shape, final Transform2 transform) {return new ImprovedGeneralPath(shape, transform);}

  public static LinePath newPath(final Shape shape, final Transform transform) {return new ImprovedGeneralPath(shape, transform);}

  public static ControlPointShape newContour(final int initialCapacity) {return new ClosedContour(initialCapacity);}

  public static ControlPointShape contourFromPoints(final Point3[] pointArray, final int offset, final int length) {
    final ControlPointShape contour = new ClosedContour(length);
    // Copies exactly length points starting at offset, so offset + length must not exceed the
    // array length; the contour is sized to length up front.
    for (int i = offset, to = offset + length; i < to; i++) contour.addSegmentWithControl(pointArray[i]);
    return contour;
  }

  public static ClosableShape newContourBuilder() {return new ClosablePath();}

  public static ClosableShape newContourBuilder(final int initialCapacity) {return new ClosablePath(initialCapacity);}

  ////////

  public static LinePath transformPath(final AffineTransform transform, final Shape shape) {
    // The shape is copied into a new path first, so the caller's shape is not transformed;
    // trimming before the transform drops unused capacity.
    final LinePath path = newPath(shape);
    path.trimToSize();
    // A null transform leaves the copied path as it is.
    if (transform != null) path.transform(transform);
    return path;
  }

  ////////

  public static final Predicate NO_CLIP_FILTER = Predicate.ALWAYS;

  /** A shape without any segment, shared by callers that need an empty outline. */
  public static final Shape EMPTY = new java.awt.geom.GeneralPath();

  ////////

  public static boolean intersectsBounds(final Shape clip, final Transform2 transform, final Bounds box) {
    // A null clip means nothing is clipped, so every box counts as visible; a null or invalid box
    // counts as not visible.
    if (clip == null) return true;
    if (box == null || ! box.isValid()) return false;
    final Point3 min = box.getMin(), max = box.getMax();
    final Point33 pt = new Point33();
    // A null transform is replaced by the identity, so the box corners are used as they are.
    final Transform2 stdTrans = transform == null ? Transform2.IDENTITY : transform;
    pt.setFromPoint3(min);
    stdTrans.transformInPlace(pt);
    // The rectangle starts with zero size at the first projected corner, and each add() grows it
    // to cover the next corner's x and y, giving the 2-D hull of the projected box.
    final Rectangle2D alt = new Rectangle2D.Double(pt.x, pt.y, 0, 0);
    pt.setXYZ(max.getX(), min.getY(), min.getZ());
    stdTrans.transformInPlace(pt); alt.add(pt.x, pt.y);
    pt.setXYZ(min.getX(), max.getY(), min.getZ());
    stdTrans.transformInPlace(pt); alt.add(pt.x, pt.y);
    pt.setXYZ(max.getX(), max.getY(), min.getZ());
    stdTrans.transformInPlace(pt); alt.add(pt.x, pt.y);
    // The four far corners are only projected when the box has depth; for a flat box they would
    // repeat the first four.
    if (min.getZ() != max.getZ()) {
      pt.setXYZ(min.getX(), min.getY(), max.getZ());
      stdTrans.transformInPlace(pt); alt.add(pt.x, pt.y);
      pt.setXYZ(max.getX(), min.getY(), max.getZ());
      stdTrans.transformInPlace(pt); alt.add(pt.x, pt.y);
      pt.setXYZ(min.getX(), max.getY(), max.getZ());
      stdTrans.transformInPlace(pt); alt.add(pt.x, pt.y);
      pt.setFromPoint3(max);
      stdTrans.transformInPlace(pt); alt.add(pt.x, pt.y);
    }

    // The whole box counts as visible when the clip touches the rectangle around its projection,
    // even if the projected box itself does not cover all of that rectangle.
    return clip.intersects(alt);
  }

  public static ClipResult classifyBounds(final Shape clip, final Transform2 transform, final Bounds box) {
    // Same projection as intersectsBounds, but with three outcomes: no clip or full containment
    // gives UNCLIPPED, partial overlap gives CLIPPED, and no overlap, a null box or an invalid box
    // gives CLIPPED_AWAY.
    if (clip == null) return UNCLIPPED;
    if (box == null || ! box.isValid()) return CLIPPED_AWAY;
    final Point3 min = box.getMin(), max = box.getMax();
    final Point33 pt = new Point33();
    final Transform2 stdTrans = transform == null ? Transform2.IDENTITY : transform;
    pt.setFromPoint3(min);
    stdTrans.transformInPlace(pt);
    final Rectangle2D alt = new Rectangle2D.Double(pt.x, pt.y, 0, 0);
    pt.setXYZ(max.getX(), min.getY(), min.getZ());
    stdTrans.transformInPlace(pt); alt.add(pt.x, pt.y);
    pt.setXYZ(min.getX(), max.getY(), min.getZ());
    stdTrans.transformInPlace(pt); alt.add(pt.x, pt.y);
    pt.setXYZ(max.getX(), max.getY(), min.getZ());
    stdTrans.transformInPlace(pt); alt.add(pt.x, pt.y);
    if (min.getZ() != max.getZ()) {
      pt.setXYZ(min.getX(), min.getY(), max.getZ());
      stdTrans.transformInPlace(pt); alt.add(pt.x, pt.y);
      pt.setXYZ(max.getX(), min.getY(), max.getZ());
      stdTrans.transformInPlace(pt); alt.add(pt.x, pt.y);
      pt.setXYZ(min.getX(), max.getY(), max.getZ());
      stdTrans.transformInPlace(pt); alt.add(pt.x, pt.y);
      pt.setFromPoint3(max);
      stdTrans.transformInPlace(pt); alt.add(pt.x, pt.y);
    }

    // contains is only asked once intersects has passed, so a rectangle outside the clip never
    // reaches the containment test.
    if (clip.intersects(alt)) {
      if (clip.contains(alt)) {
        return UNCLIPPED;
      } else {
        return CLIPPED;
      }
    } else {
      return CLIPPED_AWAY;
    }
  }

  /**
   * 2-D variant: only the x and y of the four min/max combinations are projected and z is ignored.
   * Unlike the Transform2 overload, transform is used directly, so it must not be null.
   */
  public static boolean intersectsBounds(final Shape clip, final Transform transform, final Bounds box) {
    if (clip == null) return true;
    if (box == null || ! box.isValid()) return false;
    final Point3 min = box.getMin(), max = box.getMax();
    final Point22 pt = new Point22();
    pt.setFromPoint3(min);
    transform.transformInPlace(pt);
    final Rectangle2D alt = new Rectangle2D.Double(pt.x, pt.y, 0, 0);
    pt.setXY(max.getX(), min.getY());
    transform.transformInPlace(pt); alt.add(pt.x, pt.y);
    pt.setXY(min.getX(), max.getY());
    transform.transformInPlace(pt); alt.add(pt.x, pt.y);
    pt.setXY(max.getX(), max.getY());
    transform.transformInPlace(pt); alt.add(pt.x, pt.y);

    return clip.intersects(alt);
  }

  ////////

  public static final Function DEFAULT_FILTER = new Interval2Factory();

  public static boolean overlaps(final Rectangle2D r1, final Rectangle2D r2) {
    final double x1 = r1.getX(), y1 = r1.getY();
    final double x2 = r2.getX(), y2 = r2.getY();
    // Strict comparisons, so rectangles that only share an edge do not overlap: with r1 at x 0 and
    // width 1, and r2 at x 1, the test 0 + 1 > 1 fails.
    return x1 + r1.getWidth() > x2 && y1 + r1.getHeight() > y2 && x1 < x2 + r2.getWidth() && y1 < y2 + r2.getHeight();
  }

  public static Bounds transformBox(final Transform2 transform, final Bounds box) {
    if (! box.isValid() || transform.isInvertible()) return new BoundingBox(box);
    final MutableBounds result = new BoundingBox();
    final Point33 pt = new Point33();
    // Each corner from boxCorners is pushed through the transform, and the result box grows to
    // cover it, so the result encloses the transformed box.
    final List corners = boxCorners(box);
    for (final Iterator it = corners.iterator(); it.hasNext();) {
      final Point3 point = (Point3) it.next();
      pt.setFromPoint3(point);
      transform.transformInPlace(pt);
      result.addPoint(pt);
    }
    return result;
  }

  /**
   * Returns the distinct corners of the box, so a flat axis halves the count: 8 with extent on all
   * three axes, 4 with two, 2 with one, and 1 for a point. An invalid box gives an empty list.
   */
  public static java.util.List boxCorners(final Bounds box) {
    if (! box.isValid()) return Collections.emptyList();
    final List result = new ArrayList(8);
    final Point3 min = box.getMin();
    final Point3 max = box.getMax();
    // An axis counts as an interval only when min and max differ. For example, min (0,0,5) and max
    // (2,3,5) has x and y intervals but no z interval, and yields min, (2,0,5), (0,3,5) and max.
    final boolean xIvl = min.getX() != max.getX();
    final boolean yIvl = min.getY() != max.getY();
    final boolean zIvl = min.getZ() != max.getZ();
    if (xIvl) {
      if (yIvl) {
        if (zIvl) {
          // In every branch min comes first and max last, with x varying fastest in between; min
          // and max themselves are added, not copies.
          result.add(min);
          result.add(new Point32(max.getX(), min.getY(), min.getZ()));
          result.add(new Point32(min.getX(), max.getY(), min.getZ()));
          result.add(new Point32(max.getX(), max.getY(), min.getZ()));
          result.add(new Point32(min.getX(), min.getY(), max.getZ()));
          result.add(new Point32(max.getX(), min.getY(), max.getZ()));
          result.add(new Point32(min.getX(), max.getY(), max.getZ()));
          result.add(max);
        } else {
          result.add(min);
          result.add(new Point32(max.getX(), min.getY(), min.getZ()));
          result.add(new Point32(min.getX(), max.getY(), min.getZ()));
          result.add(max);
        }
      } else {
        if (zIvl) {
          result.add(min);
          result.add(new Point32(max.getX(), min.getY(), min.getZ()));
          result.add(new Point32(min.getX(), min.getY(), max.getZ()));
          result.add(max);
        } else {
          result.add(min);
          result.add(max);
        }
      }
    } else {
      if (yIvl) {
        if (zIvl) {
          result.add(min);
          result.add(new Point32(min.getX(), max.getY(), min.getZ()));
          result.add(new Point32(min.getX(), min.getY(), max.getZ()));
          result.add(max);
        } else {
          result.add(min);
          result.add(max);
        }
      } else {
        if (zIvl) {
          result.add(min);
          result.add(max);
        } else {
          result.add(min);
        }
      }
    }
    return result;
  }

  public static boolean boxContains(final Bounds box1, final Bounds box2) {
    if (box1.isValid()) {
      if (box2.isValid()) {
        // both valid, do tests
        final Point3 min2 = box2.getMin(), max2 = box2.getMax();
        final Point3 min1 = box1.getMin(), max1 = box1.getMax();
        // All comparisons are inclusive, so a valid box contains itself and any box sharing its
        // faces.
        return min2.getX() >= min1.getX() && min2.getY() >= min1.getY() && min2.getZ() >= min1.getZ()
            && max2.getX() <= max1.getX() && max2.getY() <= max1.getY() && max2.getZ() <= max1.getZ();
      } else {
        // #2 is invalid, always inside.
        return true;
      }
    } else {
      if (! box2.isValid()) {
        // both are invalid, we treat them as equal => #1 contains #2
        return true;
      } else {
        // #1 is invalid, always empty => false
        return false;
      }
    }
  }

  ////////

  public static boolean isIdentity(final Transform2 trans) {
    // A null transform counts as the identity, matching the null handling in the bounds tests.
    if (trans == null) return true;
    if (trans.isAffine()) return false;
    return trans.getM01() == 0 && trans.getM02() == 0
        && trans.getM10() == 0 && trans.getM12() == 0
        && trans.getM20() == 0 && trans.getM21() == 0;
  }

  public static boolean isTranslationOnly(final Transform trans) {
    return trans.getM01() == 0 && trans.getM10() == 0;
  }

  ////////

  /**
   * The flattened contours of the shape, as ImprovedGeneralPath tests them one by one.
   */
  public static java.util.List<ControlPointShape> segmentsOf(final Shape s) {
    return flatten(s);
  }

  public static java.util.List flatten(final Shape s) {
    // Flattens with a fixed flatness of 0.0001 wrapped in a ClipTolerance.
    return flatten(s, 0.0001);
  }

  public static java.util.List flatten(final Shape s, final double flatness) {
    return flatten(s, new ClipTolerance(flatness, false));
  }

  public static java.util.List flatten(final Shape s, final ClipTolerance tolerance) {
    // Each element of the result is one contour, a ClosablePath holding the flattened points of
    // one subpath.
    final List result = new LinkedList();

    final Rectangle2D bounds = s.getBounds2D();
    // When the tolerance is not relative, its epsilon is scaled by the diagonal of the shape's
    // bounds. For example, epsilon 0.001 on 3 by 4 bounds gives 0.001 × 5 = 0.005. A relative
    // tolerance uses its epsilon as is.
    final double eps = tolerance.isRelative() ? tolerance.getEpsilon() : tolerance.getEpsilon() * Math.sqrt(bounds.getWidth() * bounds.getWidth() + bounds.getHeight() * bounds.getHeight());

    ClosableShape contour = null;
    final double[] buffer = new double[6];
    // The flattening iterator only produces MOVETO, LINETO and CLOSE, so no curve cases are
    // needed.
    final PathIterator it = s.getPathIterator(null, eps);
    while (! it.isDone()) {
      switch (it.currentSegment(buffer)) {
        case PathIterator.SEG_MOVETO:
          // MOVETO opens a new contour and then falls through, so its point is added by the same
          // moveTo call that adds every LINETO point.
          contour = new ClosablePath(); result.add(contour);
        case PathIterator.SEG_LINETO:
          if (contour == null) throw new RuntimeException("LINETO w/o MOVETO!");
          contour.moveTo(buffer[0], buffer[1]);
          break;

        case PathIterator.SEG_CLOSE:
          if (contour != null) {
            // After CLOSE the current contour is set to null, so a following LINETO without a new
            // MOVETO throws.
            contour.setClosed(true);
            contour = null;
          } else {
            throw new RuntimeException("CLOSE w/o MOVETO!");
          }
          break;

        default:
          break;
      }

      it.next();
    }

    return result;
  }

  ////////

  public static boolean containsRect(final double ctrX, final double ctrY, final double ctrW, final double ctrH, final double objX, final double objY, final double objW, final double objH) {
    double cX = ctrX, cY = ctrY;
    double cW = ctrW, cH = ctrH;
    double oX = objX, oY = objY;
    double oW = objW, oH = objH;

    // A negative width or height is normalized by moving the origin back by that amount: x 10 with
    // width -4 becomes x 6 with width 4, covering 6 to 10.
    if (cW < 0) { cX += cW; cW = - cW; }
    if (cH < 0) { cY += cH; cH = - cH; }

    if (oW < 0) { oX += oW; oW = - oW; }
    if (oH < 0) { oY += oH; oH = - oH; }

    // Inclusive on all sides, so a rectangle equal to the container counts as contained.
    return oX >= cX && oY >= cY && (oX + oW) <= (cX + cW) && (oY + oH) <= (cY + cH);
  }

  ////////

  private static double wrapToInterval(final Interval ivl, final double x) {
    // Non-periodic intervals return x unchanged. Periodic ones subtract whole periods, mapping x
    // into [0, period): with period 360, 725 gives m = 2 and result 5, and -30 gives m = -1 and
    // result 330. Only the period is used, not the interval's lower bound.
    double result = x;
    if (ivl.isPeriodic()) {
      double m;
      if (! Double.isInfinite(x)) {
        if ((m = Math.floor(x / ivl.getPeriod())) < 0 || m >= 1.0) {
          result -= m * ivl.getPeriod();
        }
      } else {
        // An infinite x cannot be wrapped, so it is mapped to 0.
        result = 0;
      }
    }
    return result;
  }

  private static Point2D wrapPoint(final Interval i1, final Interval i2, final Point2D p) {
    final double x2 = wrapToInterval(i1, p.getX());
    final double y2 = wrapToInterval(i2, p.getY());
    // Returns the same instance when neither coordinate moved, so no new point is allocated.
    if (x2 == p.getX() && y2 == p.getY()) return p;
    return new Point2D.Double(x2, y2);
  }

  public static Shape xorShapes(final Interval xIvl, final Interval yIvl, final Shape[] mainShapes, final Shape[] negShapes, final boolean revXor, final double flatness) {

    Interval xi = xIvl, yi = yIvl;
    // An unbounded interval is replaced by a PeriodicInterval that keeps the same period. Each
    // infinite end is taken from the combined bounds of the main shapes, and each finite end is
    // kept.
    if (xi.isUnbounded() || yi.isUnbounded()) {
      final BoundingBox bounds = new BoundingBox();
      for (final Shape s : mainShapes) {
        bounds.include(new BoundingBox(s.getBounds2D()));
      }
      // No valid bounds means the infinite ends cannot be replaced; the error is logged and null
      // is returned.
      if (! bounds.isValid()) {
        Debug.error("Invalid outer shapes on infinite interval intersection!");
        return null;
      }
      if (xi.isUnbounded()) {
        final double xMin = Double.isInfinite(xi.lowerBound()) ? bounds.getMin().getX() : xi.lowerBound();
        final double xMax = Double.isInfinite(xi.upperBound()) ? bounds.getMax().getX() : xi.upperBound();
        xi = new PeriodicInterval(xMin, xMax, xi.getPeriod());
      }
      if (yi.isUnbounded()) {
        final double yMin = Double.isInfinite(yi.lowerBound()) ? bounds.getMin().getY() : yi.lowerBound();
        final double yMax = Double.isInfinite(yi.upperBound()) ? bounds.getMax().getY() : yi.upperBound();
        yi = new PeriodicInterval(yMin, yMax, yi.getPeriod());
      }
    }
    // The result stays null if no piece is produced; otherwise it is the XOR of all pieces, so
    // areas covered an even number of times drop out.
    Area a = null;
    for (final Shape s : mainShapes) {
      // Main shapes are clipped with inverse true and negative shapes with inverse false. Each is
      // XORed with revXor, which decides the direction the open pieces are closed along the
      // rectangle.
      for (final Iterator it = clipToIntervals(s, revXor, true, xi, yi, flatness).iterator(); it.hasNext();) {
        final Shape p = (Shape) it.next();
        if (a == null) {
          a = new Area(p);
        } else {
          a.exclusiveOr(new Area(p));
        }
      }
    }
    for (final Shape s : negShapes) {
      for (final Iterator it = clipToIntervals(s, revXor, false, xi, yi, flatness).iterator(); it.hasNext();) {
        final Shape p = (Shape) it.next();
        if (a == null) {
          a = new Area(p);
        } else {
          a.exclusiveOr(new Area(p));
        }
      }
    }

    return a;
  }

  private static java.util.List clipToIntervals(final Shape shape, final boolean revXor, final boolean inverse, final Interval xIvl, final Interval yIvl, final double flatness) {
    // INVERT picks the walk direction used later to close open pieces along the interval
    // rectangle. The flatness argument is only used as the tolerance in perimeterParam; flattening
    // always uses FTNS.
    final boolean INVERT = inverse ^ revXor;
    final java.util.List result = new LinkedList();

    // linearize curve
    final double FTNS = 0.0001;
    final java.util.List flatPoly = flatten(shape, FTNS);

    final boolean periodicX = xIvl.isPeriodic();
    final boolean periodicY = yIvl.isPeriodic();
    // Without a periodic axis there is no seam to cut, so the flattened contours are returned
    // unchanged.
    if (! periodicX && ! periodicY) return flatPoly;

    // find points outside bounds (which is defined as the interval borders)
    // and replace by shutoff points

    final double xPeriod = xIvl.getPeriod();
    final double yPeriod = yIvl.getPeriod();

    ClosableShape curr = new ClosablePath();
    for (final Iterator it = flatPoly.iterator(); it.hasNext();) {
      final ControlPointShape poly = (ControlPointShape) it.next();
      final int polyLen = poly.size();
      if (polyLen > 0) {
        final int start = result.size();
        boolean isClosed = true;
        // Each contour is walked from point 0 all the way round back to point 0 (j % polyLen), so
        // the closing edge is tested like the others.
        Point2D lastPoint = wrapPoint(xIvl, yIvl, poly.getPointAt(0));
        for (int j = 1; j <= polyLen; ++j) {
          Point2D nextPoint = wrapPoint(xIvl, yIvl, poly.getPointAt(j % polyLen));
          // A jump of more than half a period between consecutive wrapped points means the edge
          // crossed the seam. With period 360, going from x 350 to x 10 gives |10 - 350| × 2 = 680
          // > 360, so the contour is cut there.
          final boolean shutoff = (periodicX && Math.abs(nextPoint.getX() - lastPoint.getX()) * 2 > xPeriod) || (periodicY && Math.abs(nextPoint.getY() - lastPoint.getY()) * 2 > yPeriod);
          if (shutoff) {
            isClosed = false;
            final boolean periodX;
            if (periodicX && Math.abs(nextPoint.getX() - lastPoint.getX()) * 2 > xPeriod) {
              // An edge that crosses the seam on both axes at once is not handled and throws.
              if (periodicY && Math.abs(nextPoint.getY() - lastPoint.getY()) * 2 > yPeriod) {
                throw new InternalError("Not correct!");
              } else {
                periodX = true;
              }
            } else periodX = false;
            // findCrossing returns the fraction t along the edge where the seam lies, and
            // cross.closed picks which interval boundary ends the current piece and which starts
            // the next one.
            final DoubleWithFlag cross = periodX ? findCrossing(xIvl, lastPoint.getX(), nextPoint.getX()) : findCrossing(yIvl, lastPoint.getY(), nextPoint.getY());
            final double t = cross.value;
            final double x1 = lastPoint.getX(), y1 = lastPoint.getY();
            final double x2 = nextPoint.getX(), y2 = nextPoint.getY();
            final double isctX = x1 + t * (x2 - x1);
            final double isctY = y1 + t * (y2 - y1);
            final Point2D inside = new Point2D.Double(isctX, isctY);
            if (periodX) {
              // Only the coordinate along the seam is kept from the interpolated point. With y
              // going from 0 to 4 and t 0.5, the piece ends at (boundary, 2) and the next piece
              // starts at (other boundary, 2).
              final double yVal = inside.getY();
              final Point2D outside1 = new Point2D.Double(cross.closed ? xIvl.upperBound() : xIvl.lowerBound(), yVal);
              final Point2D outside2 = new Point2D.Double(cross.closed ? xIvl.lowerBound() : xIvl.upperBound(), yVal);
              curr.addPoint(outside1);
              result.add(curr);
              curr = new ClosablePath();
              nextPoint = outside2;
            } else {
              final double xVal = inside.getX();
              final Point2D outside1 = new Point2D.Double(xVal, cross.closed ? yIvl.upperBound() : yIvl.lowerBound());
              final Point2D outside2 = new Point2D.Double(xVal, cross.closed ? yIvl.lowerBound() : yIvl.upperBound());
              curr.addPoint(outside1);
              result.add(curr);
              curr = new ClosablePath();
              nextPoint = outside2;
            }
          }
          // use point in any case
          curr.addPoint(nextPoint);
          lastPoint = nextPoint;
        }
        // A contour stays closed only when no cut happened during its walk.
        curr.setClosed(isClosed);
        // close last try
        if (curr.size() > 0) {
          // If nothing was split, the contour is kept as is. Otherwise the tail is joined to the
          // contour's first piece, because that piece starts at point 0, which the tail walks back into.
          if (result.size() == start) {
            result.add(curr);
          } else if (! curr.isClosed()) {
            final ControlPointShape first = (ControlPointShape) result.get(start);
            for (int i = 0; i < first.size(); i++) {
              curr.addPoint(first.getPointAt(i));
            }
            result.set(start, curr);
          } else {
            result.add(curr);
          }
        }
        curr = new ClosablePath();
      }
    }

    // fill missing borders to paths
    for (final Iterator it = result.iterator(); it.hasNext();) {
      final ControlPointShape poly = (ControlPointShape) it.next();
      // Closed contours need no border; only cut pieces, whose ends lie on the rectangle, are
      // completed here.
      if (poly.isClosed()) continue;
      final Point2D startPoint = poly.getFirstPoint();
      final Point2D endPoint = poly.getLastPoint();

      final double startParam = perimeterParam(startPoint, xIvl, yIvl, flatness);
      final double endParam = perimeterParam(endPoint, xIvl, yIvl, flatness);
      // The ceiling of the perimeter parameter, mod 4, picks a corner index. For example, 1.25 on
      // the right side becomes 2, and parameter 4 wraps to 0.
      final int endSide = ((int) Math.ceil(endParam)) % 4;
      final int startSide = ((int) Math.ceil(startParam)) % 4;
      if (INVERT) {
        // invert - run backwards
        int currSide = endSide;
        // INVERT walks the corners backwards: adding 3 mod 4 is a step of -1. When both ends map
        // to the same index and start is before end, one step is forced first, so the loop goes
        // once around and adds all four corners instead of none.
        if ((currSide == startSide) && startParam < endParam) {
          currSide = (currSide + 3) % 4;
          poly.addPoint(pointOnBoundary(currSide, xIvl, yIvl));
        }
        while (currSide != startSide) {
          currSide = (currSide + 3) % 4;
          poly.addPoint(pointOnBoundary(currSide, xIvl, yIvl));
        }
        ((ClosableShape) poly).setClosed(true);
      } else {
        // run ahead
        int currSide = endSide;
        // Forward walk: each step adds 1 mod 4 and appends that corner, until the start's index is
        // reached. The same forced step applies when start is after end on the same index.
        if ((currSide == startSide) && startParam > endParam) {
          currSide = (currSide + 1) % 4;
          poly.addPoint(pointOnBoundary(currSide, xIvl, yIvl));
        }
        while (currSide != startSide) {
          currSide = (currSide + 1) % 4;
          poly.addPoint(pointOnBoundary(currSide, xIvl, yIvl));
        }
        ((ClosableShape) poly).setClosed(true);
      }
    }

    return result;
  }

  private static DoubleWithFlag findCrossing(final Interval range, final double inVal, final double outVal) {
    double inside = inVal;
    final double period = range.getPeriod();
    double outside = outVal;
    boolean positive;
    // Whichever value lies on the upper half of the interval is moved down by one period, so both
    // sit on either side of the seam at zero. For example, with lower bound 0 and period 360, in
    // 350 and out 10 become -10 and 10.
    if (inside < range.lowerBound() + (period * 0.5)) {
      outside -= period;
      positive = false;
    } else {
      inside -= period;
      positive = true;
    }
    // t is where the line from inside to outside passes zero: -10 / (-10 - 10) = 0.5, so halfway.
    // Equal values give 0 instead of dividing by zero.
    final double ret = (inside == outside) ? 0.0 : (inside / (inside - outside));
    return new DoubleWithFlag(ret, positive, (byte) 0);
  }

  // perimeter parameter of the point:
  // [0,1) - lower of y, pointing to x+
  // [1,2) - right of x, pointing to y+
  // [2,3) - higher of y, pointing to x-
  // [3,4) - left of x, pointing to y-
  private static double perimeterParam(final Point2D point, final Interval xIvl, final Interval yIvl, final double FTNS) {
    // Sides are tested in the order left, lower, right, upper, each within FTNS, so a corner point
    // takes the first side that matches. For example, with x in [0,10] and y in [0,20], the point
    // (10,5) gives 1 + 5/20 = 1.25, and (0,5) gives 3 + (5 - 20)/(0 - 20) = 3.75.
    if (Math.abs(xIvl.lowerBound() - point.getX()) <= FTNS) {
      // left - id 3
      return 3.0 + ((point.getY() - yIvl.upperBound()) / (yIvl.lowerBound() - yIvl.upperBound()));
    } else if (Math.abs(yIvl.lowerBound() - point.getY()) <= FTNS) {
      // lower - id 0
      return 0.0 + ((point.getX() - xIvl.lowerBound()) / (xIvl.upperBound() - xIvl.lowerBound()));
    } else if (Math.abs(xIvl.upperBound() - point.getX()) <= FTNS) {
      // right - id 1
      return 1.0 + ((point.getY() - yIvl.lowerBound()) / (yIvl.upperBound() - yIvl.lowerBound()));
    } else if (Math.abs(yIvl.upperBound() - point.getY()) <= FTNS) {
      // higher - id 2
      return 2.0 + ((point.getX() - xIvl.upperBound()) / (xIvl.lowerBound() - xIvl.upperBound()));
    } else {
      // A point on no side is logged and mapped to negative infinity.
      Debug.error("No way to map point %0 to interval x=%1 and y=%2", point, xIvl, yIvl);
      return Double.NEGATIVE_INFINITY;
    }
  }

  private static Point2D pointOnBoundary(final double param, final Interval xIvl, final Interval yIvl) {
    final int intParam = (int) Math.floor(param);
    final double fracParam = param - intParam;
    // The mask keeps the side index in 0..3 even for larger or negative integer parts. An integer
    // param has fraction 0, so it yields the first corner of that side: (xlo,ylo), (xhi,ylo),
    // (xhi,yhi), (xlo,yhi) for 0 to 3.
    switch (intParam & 0x03) {
      case 0:
        // lower boundary - interpolate from lower left to lower right
        return new Point2D.Double(
            xIvl.lowerBound() + (fracParam * (xIvl.upperBound() - xIvl.lowerBound())),
            yIvl.lowerBound()
        );
      case 1:
        // right boundary - interpolate lower right to upper right
        return new Point2D.Double(
            xIvl.upperBound(),
            yIvl.lowerBound() + (fracParam * (yIvl.upperBound() - yIvl.lowerBound()))
        );
      case 2:
        // upper boundary - interpolate from upper right to upper left
        return new Point2D.Double(
            xIvl.upperBound() + (fracParam * (xIvl.lowerBound() - xIvl.upperBound())),
            yIvl.upperBound()
        );
      case 3:
        // left boundary - interpolate from upper left to lower left
        return new Point2D.Double(
            xIvl.lowerBound(),
            yIvl.upperBound() + (fracParam * (yIvl.lowerBound() - yIvl.upperBound()))
        );
      default:
        throw new InternalError("Invalid parameter: " + param);
    }
  }

  ////////

  public static java.util.List<LinePath> toPaths(final Shape s) {
    // One LinePath per subpath: each MOVETO starts a new path, and the following segments,
    // including curves, are copied unflattened.
    final java.util.List<LinePath> result = new LinkedList<LinePath>();

    LinePath currPath = null;

    final double[] buffer = new double[6];
    final PathIterator it = s.getPathIterator(null);
    while (! it.isDone()) {
      switch (it.currentSegment(buffer)) {
        case PathIterator.SEG_MOVETO:
          currPath = newPath(it.getWindingRule());
          result.add(currPath);
          currPath.moveTo(buffer[0], buffer[1]);
          break;
        case PathIterator.SEG_LINETO:
          // Segments are assumed to follow a MOVETO; the asserts only check this when assertions
          // are enabled.
          assert currPath != null;
          currPath.lineTo(buffer[0], buffer[1]);
          break;

        case PathIterator.SEG_QUADTO:
          assert currPath != null;
          currPath.quadTo(buffer[0], buffer[1], buffer[2], buffer[3]);
          break;

        case PathIterator.SEG_CUBICTO:
          assert currPath != null;
          currPath.curveTo(buffer[0], buffer[1], buffer[2], buffer[3], buffer[4], buffer[5]);
          break;

        case PathIterator.SEG_CLOSE:
          assert currPath != null;
          currPath.close();
          break;

        default:
          break;
      }

      it.next();
    }

    return result;
  }

  ////////

  public static java.util.List connectedComponents(final Shape s) {

    final java.util.List subPaths = toPaths(s);

    // Each subpath is mapped through DEFAULT_FILTER, and the results are used as Areas below.
    final java.util.List areas = (java.util.List) CollectionUtils.addAllMapped(new ArrayList(subPaths.size()), subPaths, DEFAULT_FILTER);
    final boolean[][] connected = new boolean[areas.size()][];
    for (int i = 0; i < connected.length; i++) connected[i] = new boolean[areas.size()];
    // Every pair is intersected once, which is quadratic in the number of subpaths, and the
    // connection is stored in both directions. The diagonal stays false here because
    // collectComponent uses it as the visited flag.
    for (int i = 0; i < areas.size() - 1; i++) {
      final Area a1 = (Area) areas.get(i);
      for (int j = i + 1; j < areas.size(); j++) {
        final Area a2 = (Area) areas.get(j);
        final Area is = (Area) a1.clone();
        is.intersect(a2);
        final boolean isConnected = ! is.isEmpty();
        if (isConnected) {
          connected[i][j] = connected[j][i] = true;
        }
      }
    }

    final java.util.List result = new LinkedList();
    // Each start index gathers its whole component. Later indices in an already visited component
    // add nothing, and their empty paths are skipped, so each component appears once.
    for (int i = 0; i < areas.size(); i++) {
      final LinePath p = new ImprovedGeneralPath();
      collectComponent(p, areas, i, connected);
      if (! p.isEmpty()) result.add(p);
    }

    return result;
  }

  private static void collectComponent(final LinePath result, final java.util.List components, final int index, final boolean[][] connected) {
    // The diagonal entry marks a visited subpath, which stops the recursion on cycles; recursion
    // depth can reach the number of subpaths.
    if (connected[index][index]) return;
    // mark as visited
    connected[index][index] = true;
    // collect
    final Shape compo = (Shape) components.get(index);
    result.appendShape(compo, false);
    // check adjacent
    for (int i = 0; i < components.size(); i++) {
      if (i == index) continue;
      if (! connected[index][i]) continue;
      collectComponent(result, components, i, connected);
    }
  }

  public static boolean boxesOverlap(final Bounds box1, final Bounds box2) {
    // Only x and y are compared, and touching counts as overlapping: box1 with max x 5 and box2
    // with min x 5 overlap. This differs from the strict test in overlaps.
    if (! box1.isValid() || ! box2.isValid()) return false;
    final Point3 min1 = box1.getMin(), max1 = box1.getMax();
    final Point3 min2 = box2.getMin(), max2 = box2.getMax();
    if (min1.getX() > max2.getX()) return false;
    if (max1.getX() < min2.getX()) return false;
    if (min1.getY() > max2.getY()) return false;
    if (max1.getY() < min2.getY()) return false;
    return true;
  }

  ////////

  public static final ClipResult UNCLIPPED = ClipResult.Unclipped;

  public static final ClipResult CLIPPED = ClipResult.Clipped;

  public static final ClipResult CLIPPED_AWAY = ClipResult.ClippedAway;

  ////////

  private static PathIterator startBoundary = new BoundaryPath(0);
  private static PathIterator endBoundary = new BoundaryPath(1);

  /**
   * boundingBox recognizes this shape and endBoundaryShape by identity and reports them as empty.
   */
  public static final Shape startBoundaryShape = new BoundaryShape(startBoundary);
  private static Shape endBoundaryShape = new BoundaryShape(endBoundary);

  //////////
  private static final float[] segmentBuffer = new float[6];

  ////////

  public static int countSubpaths(final Shape shape) {
    // Counts subpaths that draw something: a MOVETO resets the flag, and only the first drawing
    // segment after it increments the count, so a MOVETO with nothing after it is not counted.
    int result = 0;
    final PathIterator it = shape.getPathIterator(null);
    boolean newSubpath = false;
    while (! it.isDone()) {
      switch (it.currentSegment(segmentBuffer)) {
        case PathIterator.SEG_MOVETO:
          newSubpath = false;
          break;
        case PathIterator.SEG_LINETO:
        case PathIterator.SEG_QUADTO:
        case PathIterator.SEG_CUBICTO:
          if (! newSubpath) {
            newSubpath = true;
            result += 1;
          }
          break;
        default:
          break;
      }
      it.next();
    }
    return result;
  }

  public static Bounds boundingBox(final Shape shape) {
    // The two boundary shapes are matched by reference and always report empty bounds.
    if (shape == startBoundaryShape|| shape == endBoundaryShape) return Bounds.EMPTY;

    if (shape instanceof ImprovedGeneralPath) {
      final ImprovedGeneralPath gp = (ImprovedGeneralPath) shape;
      if (gp.isEmpty()) {
        return Bounds.EMPTY;
      }
    }
    final Rectangle2D rect = shape.getBounds2D();
    // A degenerate rectangle, for example a horizontal line with zero height, is empty yet still
    // has geometry, so the segments are scanned before returning EMPTY.
    if (! rect.isEmpty()) {
      return new BoundingBox(rect);
    }
    // check if empty
    final double[] buffer = new double[6];
    final PathIterator it = shape.getPathIterator(null);
    while (! it.isDone()) {
      switch (it.currentSegment(buffer)) {

        case PathIterator.SEG_LINETO:
        case PathIterator.SEG_QUADTO:
        case PathIterator.SEG_CUBICTO:
          // Any drawing segment means the degenerate rectangle still describes real geometry, so
          // it is returned as the box.
          return new BoundingBox(rect);

        default:
          break;
      }
      it.next();
    }
    return Bounds.EMPTY;  // no segments in there
  }

}
