package unnamed;

import de.torrino.dxf.file.DocumentResolver;
import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Utility class to compute hatch lines inside a clipped area.
 */
public final class Hatch {
  /**
   * The comparator object used to sort the clip boxes.
   */
  private static final Comparator intersectionOrder;

  static {
    // The scan loop needs the boxes in ascending startY order. It takes bottomY from the first box
    // and pulls boxes off the front while startY <= scanY.
    intersectionOrder = new HatchEdgeComparator();
    new HatchSupport();
  }

  /**
   * Creates the hatch pattern and returns it as a <code>Shape</code> object. Each hatch line builds a separate sub
   * shape.
   *
   * @param shape      the shape object which should be hatched.
   * @param origin     the origin of the first hatch line. It may be any point on this hatch line.
   * @param angle      the angle of the hatch lines with the x-axis.
   * @param distance   the distance of the hatch lines from each other. It must not be 0.
   * @param flatness   the flatness to use when clipping the given shape. This is has the same effect and meaning as
   *                   described in the <code>ClipState.clip()</code> method.
   * @param maxLines   the maximum number of hatch lines to create. If there would be more lines, no hatch code is
   *                   computed at all.
   *
   * @return the newly created hatch pattern. This <code>Shape</code> has no fill area.
   *
   * @see #createHatchLines(java.awt.Shape, java.awt.geom.Point2D, double, double, int)
   */
  public static Shape hatchAtAngle(Shape shape, Point2D origin, double angle, double distance, double flatness, int maxLines) {
    // A zero distance would make every hatch line coincide, so it is rejected here instead of
    // producing an empty result.
    if (distance == 0.0)
      throw new IllegalArgumentException("Parameter distance must not be 0!");
    double cos = Math.cos(angle);
    double sin = Math.sin(angle);
    // The offset vector is the unit direction turned by 90 degrees and scaled by distance. For
    // example, angle 0 and distance 2 give direction (1,0) and offset (0,2).
    return buildHatchShape(shape, origin, cos, sin, -distance * sin, distance * cos, flatness, null, maxLines);
  }

  /**
   * Creates the hatch pattern and returns it as a <code>Shape</code> object. Each hatch line builds a separate sub
   * shape.
   *
   * @param shape      the shape object which should be hatched.
   * @param origin     the origin of the first hatch line. It may be any point on this hatch line.
   * @param dirX       the x-coordinate of the hatch line direction vector.
   * @param dirY       the y-coordinate of the hatch line direction vector.
   * @param offX       the x-coordinate of the distance vector between two hatch lines. Combined with <code>offY</code>
   *                   this parameter defines the direction and the distance between the hatch lines.
   * @param offY       the y-coordinate of the distance vector between two hatch lines.
   * @param flatness   the flatness to use when clipping the given shape. This is has the same effect and meaning as
   *                   described in the <code>ClipState.clip()</code> method.
   * @param dashes     the array describing the line dash pattern for the hatch lines.
   * @param maxLines   the maximum number of hatch lines to create. If there would be more lines, no hatch code is
   *                   computed at all.
   *
   * @return the newly created hatch pattern. This <code>Shape</code> has no fill area.
   *
   * @see #createHatchLines(java.awt.Shape, java.awt.geom.Point2D, double, double, int)
   */
  public static Shape hatchAlongDirection(Shape shape,
                                          Point2D origin, double dirX, double dirY, double offX, double offY,
                                          double flatness, double[] dashes, int maxLines) {
    // Only the direction is normalized, so (3,4) becomes (0.6,0.8). The offset vector keeps its
    // length because that length sets the spacing.
    double length = Math.sqrt(dirX * dirX + dirY * dirY);
    if (length == 0.0)
      throw new IllegalArgumentException("Parameter dirX and dirY must not both be 0!");
    if (offX == 0.0 && offY == 0.0)
      throw new IllegalArgumentException("Parameter offX and offY must not both be 0!");
    return buildHatchShape(shape, origin, dirX / length, dirY / length, offX, offY, flatness, dashes, maxLines);
  }

  /**
   * Creates the hatch lines.
   *
   * @param shape      the shape object which should be hatched.
   * @param origin     the origin of the first hatch line. It may be any point on this hatch line.
   * @param angle      the angle of the hatch lines with the x-axis.
   * @param distance   the y-distance of the hatch lines from each other. It must not be 0.
   * @param maxLines   not used, the maximum number of hatch lines is always 1048576.
   *
   * @return a collection of hatch lines, where each hatch line is represented by an array of <code>Line2D</code> objects.
   *
   * @see #hatchAtAngle(java.awt.Shape, java.awt.geom.Point2D, double, double, double, int)
   */
  public static Collection createHatchLines(Shape shape, Point2D origin, double angle, double distance, int maxLines) {
    if (distance == 0.0)
      throw new IllegalArgumentException("Parameter distance must not be 0!");
    double cos = Math.cos(angle);
    double sin = Math.sin(angle);
    // Flatness is fixed at 0.01, no dash pattern is used, and the line cap is fixed.
    return computeHatchLines(shape, origin, cos, sin, -distance * sin, distance * cos, 0.01, null, 1048576);
  }

  /**
   * Actually adds the hatch geometry to the shape and returns it.
   *
   * @param shape      the shape object which should be hatched.
   * @param origin     the origin of the first hatch line. It may be any point on this hatch line.
   * @param dirX       the x-coordinate of the hatch line direction vector.
   * @param dirY       the y-coordinate of the hatch line direction vector.
   * @param offX       the x-coordinate of the distance vector between two hatch lines. Combined with <code>offY</code>
   *                   this parameter defines the direction and the distance between the hatch lines.
   * @param offY       the y-coordinate of the distance vector between two hatch lines.
   * @param flatness   the flatness to use when clipping the given shape. This is has the same effect and meaning as
   *                   described in the <code>ClipState.clip()</code> method.
   * @param dashes     the array describing the line dash pattern for the hatch lines.
   * @param maxLines   the maximum number of hatch lines to create. If there would be more lines, no hatch code is
   *                   computed at all.
   *
   * @return the newly created hatch pattern. This <code>Shape</code> has no fill area.
   *
   * @see #computeHatchLines(java.awt.Shape, java.awt.geom.Point2D, double, double, double, double, double, double[], int)
   */
  private static Shape buildHatchShape(Shape shape,
                                 Point2D origin, double dirX, double dirY, double offX, double offY,
                                 double flatness, double[] dashes, int maxLines) {
    // Every segment of every hatch line goes into one builder, and that builder is returned as the
    // Shape.
    Collection lines = computeHatchLines(shape, origin, dirX, dirY, offX, offY, flatness, dashes, maxLines);
    LinePath builder = ClipState.createBuilder(0);
    for (Line2D[] line : (Collection<Line2D[]>) lines) {
      for (Line2D segment : line) {
        builder.append(segment, false);
      }
    }
    return builder;
  }

  /**
   * Creates the hatch lines by clipping the shape and hatching it along direction.
   *
   * @param shape      the shape object which should be hatched.
   * @param origin     the origin of the first hatch line. It may be any point on this hatch line.
   * @param dirX       the x-coordinate of the hatch line direction vector.
   * @param dirY       the y-coordinate of the hatch line direction vector.
   * @param offX       the x-coordinate of the distance vector between two hatch lines. Combined with <code>offY</code>
   *                   this parameter defines the direction and the distance between the hatch lines.
   * @param offY       the y-coordinate of the distance vector between two hatch lines.
   * @param flatness   the flatness to use when clipping the given shape. This is has the same effect and meaning as
   *                   described in the <code>ClipState.clip()</code> method.
   * @param dashes     the array describing the line dash pattern for the hatch lines.
   * @param maxLines   the maximum number of hatch lines to create. If there would be more lines, no hatch code is
   *                   computed at all.
   *
   * @return a collection of hatch lines, where each hatch line is represented by an array of <code>Line2D</code> objects.
   */
  private static Collection computeHatchLines(Shape shape,
                                              Point2D origin, double dirX, double dirY, double offX, double offY,
                                              double flatness, double[] dashes, int maxLines) {
    Collection contours = ClipState.clip(shape, new ClipTolerance(flatness, true));
    // Closed contours get indices 0, 1, 2 and so on. Open contours get -1, -2 and so on, so the
    // sign tells them apart.
    int lastFlow = 0;
    int lastHole = -1;

    double angle = Math.atan2(dirY, dirX);

    // Set up the transformations
    Transform rotation = GeometryFactory.rotationZOf(-angle);
    // After rotation the hatch direction lies on the x-axis and the origin is at (0,0), so hatch
    // lines become horizontal scan lines at multiples of the spacing.
    Transform inverseRotation = GeometryFactory.rotationZOf(angle);
    rotation = rotation.concat(GeometryFactory.translation2D(-origin.getX(), -origin.getY()));
    // The inverse composes the same two steps in the opposite order, which maps scan-line points
    // back to the original coordinates.
    inverseRotation = GeometryFactory.translation2D(origin.getX(), origin.getY()).concat(inverseRotation);

    // Make sure the distance to hatch lines aligns correctly with the rotated coordinate system.
    Complex distVec = rotation.applyToVector(new Point2D2(offX, offY));
    // A zero spacing in the rotated frame means all lines coincide, so no hatch is produced.
    if (distVec.getDistance() == 0)
      return Collections.emptyList();
    boolean invert = (distVec.getDistance() < 0);
    // The spacing is made positive so that scanY always increases and the loop ends.
    if (invert)
        distVec = distVec.scale(-1);

    LinkedList boxes = new LinkedList();

    // Total length of the dash pattern
    double totalDashLength = 0;
    // Negative entries are gaps and only their length counts, so {2, -1} gives 3. A total of 0, as
    // with null dashes, selects solid lines.
    if (dashes != null) {
      for (double length : dashes) {
        totalDashLength += Math.abs(length);
      }
    }

    // Copy all hatch edges
    for (Iterator contourIter = contours.iterator(); contourIter.hasNext();) {
      Contour aContour = (Contour) contourIter.next();
      // The sign of idx follows the closed or open rule set up above.
      int idx = (aContour.isClosed()) ? lastFlow++ : lastHole--;
      // Walks backwards, adding one edge from point i to point i-1, so n points give n-1 edges.
      for (int i = aContour.size() - 1; i > 0; i--) {
        boxes.add(new ClipBox(idx, rotation.apply(aContour.getPoint(i)),
                              rotation.apply(aContour.getPoint(i - 1)),
                              (byte) 0));
      }
      // The closing edge is copied if the polygon is closed
      // and we're dealing with a filled contour (size >= 3!)
      if (aContour.isClosed() && aContour.size() >= 3)
        boxes.add(new ClipBox(idx, rotation.apply(aContour.getStart()),rotation.apply(aContour.getEnd()),(byte)0));
    }

    // With no edges there is nothing to hatch. This also keeps getFirst below from failing.
    if (boxes.isEmpty())
      return Collections.emptyList();

    // Sort the clip boxes.
    Collections.sort(boxes, intersectionOrder);

    List activeBoxes = new LinkedList();

    // Find the first relevant scanline and iterate
    // over all hatch lines.
    double bottomY = ((ClipBox) boxes.getFirst()).startY;
    // topY is the fold over all boxes, starting from negative infinity.
    double topY = ((Double) CollectionUtils.fold(boxes, Double.NEGATIVE_INFINITY, new MaxReducer())).doubleValue();

    // For example, bottomY 0, topY 10 and spacing 3 give ceil(3.33) = 4 lines. If that exceeds
    // maxLines, nothing is hatched.
    double lineCount = Math.ceil((topY - bottomY) / distVec.getDistance());
    if (lineCount > maxLines) {
      Debug.error("Aborting creating %0 hatch lines (maximum is set to %1)!", new Double(lineCount), maxLines);
      return Collections.emptyList();
    }

    // The first scan line is the smallest multiple of the spacing at or above bottomY. With
    // bottomY 2.5 and spacing 1, it is line 3 at scanY 3.0, and scanX is 3 times the offset. This
    // keeps dash phases aligned to the origin on every line.
    double scanY = Math.ceil(bottomY / distVec.getDistance());
    double scanX = scanY * distVec.getOffset();
    scanY *= distVec.getDistance();

    Collection intersections = new LinkedList();
    List currentHatchLine;

    while (scanY <= topY) {
      // Get active boxes
      while (!boxes.isEmpty() && ((ClipBox) boxes.getFirst()).startY <= scanY) {
        ClipBox anActiveBox = (ClipBox) boxes.removeFirst();
        // A box is kept only while startY <= scanY < endY. An edge that ends exactly on the scan
        // line is not counted, so a vertex shared by two edges yields one intersection.
        if (anActiveBox.endY > scanY)
          activeBoxes.add(anActiveBox);
      }

      // Compute the intersection x-coords for the current scan line
      currentHatchLine = new LinkedList();
      for (ListIterator boxIter = activeBoxes.listIterator(); boxIter.hasNext();) {
        ClipBox aBox = (ClipBox) boxIter.next();

        // The current scanline is below this clip box, so we remove
        // the clip box and don't compute intersections for it.
        if (aBox.endY <= scanY) {
          // The box is dropped for good, since later scan lines only lie higher.
          boxIter.remove();
          continue;
        }

        // If horizontal edge, we add both end points.
        if (aBox.startY == aBox.endY) {
          currentHatchLine.add(new HatchIntersection(aBox, aBox.startX, (byte) 0));
          currentHatchLine.add(new HatchIntersection(aBox, aBox.endX, (byte) 0));
        } else {
          // Compute the coordinates of the intersection point
          double x = aBox.startX + (scanY - aBox.startY) * (aBox.endX - aBox.startX) / (aBox.endY - aBox.startY);
          currentHatchLine.add(new HatchIntersection(aBox, x, (byte) 0));
        }
      }

      // Found intersections?
      if (currentHatchLine.size() >= 2) {
        // Sort the intersections according to the x-coordinate
        // and build the hatch lines from them.
        Collections.sort(currentHatchLine);

        // An odd count cannot be paired into entry and exit points, so one intersection is dropped
        // first.
        if (currentHatchLine.size() % 2 != 0)
          removeUnclosedIntersection(currentHatchLine);

        // Each adjacent pair with equal x is removed together, which keeps the count even.
        // Otherwise the iterator steps back one so that inter2 starts the next comparison.
        for (ListIterator iter = currentHatchLine.listIterator(); iter.hasNext();) {
          HatchIntersection inter = (HatchIntersection) iter.next();
          if (iter.hasNext()) {
            HatchIntersection inter2 = (HatchIntersection) iter.next();
            if (inter.position == inter2.position) {
              iter.remove();
              iter.previous();
              iter.remove();
            } else {
              iter.previous();
            }
          }
        }

        // The current hatch line might be empty as
        // we have removed zero length lines
        if (!currentHatchLine.isEmpty()) {
          // This is also true when the total is NaN, in which case solid lines are drawn.
          if (!(totalDashLength > 0)) {
            // Consecutive intersections form segments at y = scanY, and each is mapped back
            // through the inverse rotation.
            Line2D[] lines = new Line2D[currentHatchLine.size() / 2];
            for (int i = 0; i < lines.length; i++) {
              HatchIntersection inter1 = (HatchIntersection) currentHatchLine.remove(0);
              HatchIntersection inter2 = (HatchIntersection) currentHatchLine.remove(0);
              Point2 p1 = inverseRotation.apply(new ConcretePoint2(inter1.position, scanY));
              Point2 p2 = inverseRotation.apply(new ConcretePoint2(inter2.position, scanY));
              lines[i] = new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY());
            }

            intersections.add(lines);
          } else {
            List dashedSegments = new LinkedList();
            int segmentCount = currentHatchLine.size() / 2;
            for ( int i = 0; i < segmentCount; i++) {
              HatchIntersection inter1 = (HatchIntersection) currentHatchLine.remove(0);
              HatchIntersection inter2 = (HatchIntersection) currentHatchLine.remove(0);
              addDashedSegments(dashedSegments, scanX, inter1.position, inter2.position, dashes, totalDashLength);
            }
            // If every dash falls into a gap, this scan line adds no entry.
            if (!dashedSegments.isEmpty()) {
              Collection segments = new ArrayList(dashedSegments.size());
              segments = CollectionUtils.addAllMapped(segments, dashedSegments, new LineTransformer(inverseRotation,scanY));
              intersections.add(segments.toArray(new Line2D[segments.size()]));
            }
          }
        }
      }
      // scanX advances together with scanY so the dash reference stays on the origin's grid.
      scanY += distVec.getDistance();
      scanX += distVec.getOffset();
    }

    return intersections;
  }

  /**
   * We guess that one of the active boxes is erroneous and remove it.
   *
   * @param intersections   the intersections for one hatch line
   */
  private static void removeUnclosedIntersection(List intersections) {
    // try to find the unclosed box
    int size = ((Integer) CollectionUtils.fold(intersections, 0, new CountReducer())).intValue();
    if (size == 0) {
      // We got an odd number of intersections, no box is unclosed.
      // This is probably a severe error, so the first intersection is dropped.
      Debug.error("Odd number of intersections although there are no unclosed boundaries!");
      intersections.remove(0);
    } else {
      // Only the first intersection lying on an unclosed box is removed, which restores an even
      // count.
      ListIterator iterator = intersections.listIterator();
      while (iterator.hasNext()) {
        HatchIntersection inters = (HatchIntersection) iterator.next();
        if (!inters.box.isClosed()) {
          iterator.remove();
          break;
        }
      }
    }
  }

  /**
   * Adds all dashes for the given interval to the given list.
   *
   * @param dashed     the list for collecting the dashes.
   * @param scanX      the reference for counting the position of the pattern.
   * @param startX     the leftmost x coordinate for the current interval.
   * @param endX       the rightmost x coordinate for the current interval.
   * @param dashes     the dash pattern.
   * @param patLen     the total length of the dash pattern.
   */
  private static void addDashedSegments(Collection dashed,
                                        double scanX, double startX, double endX,
                                        double[] dashes,
                                        double patLen) {
    // Starts at the last pattern start at or before startX, on the grid anchored at scanX. For
    // example, scanX 0, patLen 3 and startX 7.5 give x = 6. The caller only passes patLen > 0.
    double x = scanX + Math.floor((startX - scanX) / patLen) * patLen;
    int index = 0;
    while (x <= endX) {
      double currentDash = dashes[index];
      // A dash starting inside the interval is kept and cut off at endX. A dash starting left of
      // startX is cut to begin at startX. Negative entries draw nothing.
      if (x >= startX) {
        if (currentDash >= 0)
          dashed.add(Interval.create(new Double(x), new Double(Math.min(x + currentDash, endX))));
      } else if (currentDash >= 0 && x + currentDash >= startX) {
        dashed.add(Interval.create(new Double(startX), new Double(Math.min(x + currentDash, endX))));
      }
      x += Math.abs(currentDash);
      // The pattern index wraps around, so the pattern repeats until x passes endX.
      index = ++index % dashes.length;
    }
  }

}
