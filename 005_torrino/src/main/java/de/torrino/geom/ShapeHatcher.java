package de.torrino.geom;

import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.geom.IllegalPathStateException;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

/**
 * This is a class to create hatch lines or shapes for filled outlines.
 * <p/>
 * To create hatch lines, the filled shape's outline is flattened; each line along the
 * direction of the hatch lines is intersected with the outline to get
 * start- and end-points of the hatch line sections. The number of generated lines
 * depends on the extent of the outline's bounds in offset direction divided by
 * the distance between the lines, which can of course result in large
 * quantities of lines.
 * <p/>
 * Setting the <TT>flatness</TT> of the outline higher may increase performance,
 * since curves are interpolated with less fragments when flattening.
 */
public class ShapeHatcher {
  /**
   * A cut of a hatch line is either a single parameter or a range where the boundary runs along
   * the line. Sorting uses the lower cut.
   */
  private interface Intersection {
    boolean isInterval();
    double getLowerCut();
    double getUpperCut();
  }

  /**
   * This is the part of the boundary lying on the hatch line. The constructor orders the cuts, so
   * lowerCut ≤ upperCut.
   */
  private static class IntervalIntersection implements Intersection {
    private final double lowerCut;
    private final double upperCut;

    public IntervalIntersection(double cut1_, double cut2_) {
      if (cut1_ < cut2_) {
        lowerCut = cut1_;
        upperCut = cut2_;
      } else {
        lowerCut = cut2_;
        upperCut = cut1_;
      }
    }

    public boolean isInterval() {
      return true;
    }

    public double getLowerCut() {
      return lowerCut;
    }

    public double getUpperCut() {
      return upperCut;
    }

    public boolean equals(Object o_) {
      if (this == o_) return true;
      if (!(o_ instanceof IntervalIntersection)) return false;

      final IntervalIntersection intervalIntersection = (IntervalIntersection) o_;

      if (lowerCut != intervalIntersection.lowerCut) return false;
      if (upperCut != intervalIntersection.upperCut) return false;

      return true;
    }

    public int hashCode() {
      long temp;
      // +0.0 and -0.0 are equal for != but have different bit patterns. Both map to 0 to keep
      // hashCode consistent with equals.
      temp = lowerCut != +0.0d ? Double.doubleToLongBits(lowerCut) : 0L;
      int result = (int) (temp ^ (temp >>> 32));
      temp = upperCut != +0.0d ? Double.doubleToLongBits(upperCut) : 0L;
      result = 29 * result + (int) (temp ^ (temp >>> 32));
      return result;
    }
  }

  /**
   * This is a single crossing, so lower and upper cut are the same parameter.
   */
  private static class SimpleIntersection implements Intersection {
    private final double cut;

    public SimpleIntersection(double cut_) {
      cut = cut_;
    }

    public boolean isInterval() {
      return false;
    }

    public double getLowerCut() {
      return cut;
    }

    public double getUpperCut() {
      return cut;
    }

    public boolean equals(Object o_) {
      if (this == o_) return true;
      if (!(o_ instanceof SimpleIntersection)) return false;

      final SimpleIntersection simpleIntersection = (SimpleIntersection) o_;

      if (cut != simpleIntersection.cut) return false;

      return true;
    }

    public int hashCode() {
      long temp;
      // -0.0 maps to 0 like +0.0, matching equals.
      temp = cut != +0.0d ? Double.doubleToLongBits(cut) : 0L;
      return (int) (temp ^ (temp >>> 32));
    }
  }

  /**
   * The default flatness used when flattening the outline.
   */
  public static final double DEFAULT_FLATNESS = 0.01;

  /**
   * Create a shape consisting of hatch lines.
   * Attention: the width of the hatch lines is controlled by the <B>stroke</B>
   * of the <I>Graphics2D</I> rendering!<p/>
   * Since the amount of line segments might get very high (especially in
   * combination with huge <I>strokes</I>), this method might consume huge
   * amounts of memory and CPU-time.
   *
   * @param borders   the outline of the filled shape
   * @param reference some point that defines offset for the hatching lines
   * @param angle     the angle of the hatch lines in radians
   * @param distance  the distance between two hatch lines <I>in the sense of the perpendicular</I>
   * @return a shape containing the hatching lines
   * @see #DEFAULT_FLATNESS
   */
  public static Shape createHatchShapeByAngle(Shape borders, Point2D reference, double angle, double distance) {
    return createHatchShapeByAngle(borders, reference, angle, distance, DEFAULT_FLATNESS);
  }

  /**
   * Create a shape consisting of hatch lines.
   * Attention: the width of the hatch lines is controlled by the <B>stroke</B>
   * of the <I>Graphics2D</I> rendering!<p/>
   * Since the amount of line segments might get very high (especially in
   * combination with huge <I>strokes</I>), this method might consume huge
   * amounts of memory and CPU-time.
   *
   * @param borders   the outline of the filled shape
   * @param reference some point that defines offset for the hatching lines
   * @param angle     the angle of the hatch lines in radians
   * @param distance  the distance between two hatch lines <I>in the sense of the perpendicular</I>
   * @param flatness  the flatness of the outline after flattening
   * @return a shape containing the hatching lines
   */
  public static Shape createHatchShapeByAngle(Shape borders, Point2D reference, double angle, double distance, double flatness) {
    return createHatchShapeByAngle(borders, reference, angle, distance, flatness, null);
  }

  /**
   * Create a shape consisting of hatch lines.
   * Attention: the width of the hatch lines is controlled by the <B>stroke</B>
   * of the <I>Graphics2D</I> rendering!<p/>
   * Since the amount of line segments might get very high (especially in
   * combination with huge <I>strokes</I>), this method might consume huge
   * amounts of memory and CPU-time.
   *
   * @param borders     the outline of the filled shape
   * @param reference   some point that defines offset for the hatching lines
   * @param angle       the angle of the hatch lines in radians
   * @param distance    the distance between two hatch lines <I>in the sense of the perpendicular</I>
   * @param flatness    the flatness of the outline after flattening
   * @param dashPattern the pattern how to dash the hatch lines. The passed
   *                    array is accepted as positive values mean a <I>visible</I> span
   *                    and negative values a <I>blank</I> span. <TT>null</TT>
   *                    means no dashing at all.
   * @return a shape containing the hatching lines
   */
  public static Shape createHatchShapeByAngle(Shape borders, Point2D reference, double angle, double distance, double flatness, double[] dashPattern) {
    // A zero distance would give a zero offset and a division by zero when counting lines.
    if (distance == 0d)
      throw new IllegalArgumentException("Parameter distance must not be 0!");

    final double dirX = Math.cos(angle);
    final double dirY = Math.sin(angle);

    // The offset is the direction turned by +90° and scaled by distance, so lines are distance
    // apart. Angle 0 gives direction (1,0) and offset (0, distance). A negative distance only
    // reverses the stepping.
    return createHatchShape(borders, reference, dirX, dirY, -distance * dirY, distance * dirX, flatness, dashPattern);
  }

  /**
   * Create a shape consisting of hatch lines.
   * Attention: the width of the hatch lines is controlled by the <B>stroke</B>
   * of the <I>Graphics2D</I> rendering!<p/>
   * Since the amount of line segments might get very high (especially in
   * combination with huge <I>strokes</I>), this method might consume huge
   * amounts of memory and CPU-time.
   *
   * @param borders   the outline of the filled shape
   * @param reference some point that defines the origin of the hatching lines
   * @param dirX      the x-component of the direction vector of the hatching lines
   * @param dirY      the y-component of the direction vector of the hatching lines
   * @param offX      the x-component of the offset vector of the hatching lines
   * @param offY      the y-component of the offset vector of the hatching lines
   * @return a shape containing the hatching lines
   * @see #DEFAULT_FLATNESS
   */
  public static Shape createHatchShapeByDirection(Shape borders, Point2D reference, double dirX, double dirY, double offX, double offY) {
    return createHatchShapeByDirection(borders, reference, dirX, dirY, offX, offY, DEFAULT_FLATNESS);
  }

  /**
   * Create a shape consisting of hatch lines.
   * Attention: the width of the hatch lines is controlled by the <B>stroke</B>
   * of the <I>Graphics2D</I> rendering!<p/>
   * Since the amount of line segments might get very high (especially in
   * combination with huge <I>strokes</I>), this method might consume huge
   * amounts of memory and CPU-time.
   *
   * @param borders   the outline of the filled shape
   * @param reference some point that defines the origin of the hatching lines
   * @param dirX      the x-component of the direction vector of the hatching lines
   * @param dirY      the y-component of the direction vector of the hatching lines
   * @param offX      the x-component of the offset vector of the hatching lines
   * @param offY      the y-component of the offset vector of the hatching lines
   * @param flatness  the flatness of the outline after flattening
   * @return a shape containing the hatching lines
   */
  public static Shape createHatchShapeByDirection(Shape borders, Point2D reference, double dirX, double dirY, double offX, double offY, double flatness) {
    return createHatchShapeByDirection(borders, reference, dirX, dirY, offX, offY, flatness, null);
  }

  /**
   * Create a shape consisting of hatch lines.
   * Attention: the width of the hatch lines is controlled by the <B>stroke</B>
   * of the <I>Graphics2D</I> rendering!<p/>
   * Since the amount of line segments might get very high (especially in
   * combination with huge <I>strokes</I>), this method might consume huge
   * amounts of memory and CPU-time.
   *
   * @param borders     the outline of the filled shape
   * @param reference   some point that defines the origin of the hatching lines
   * @param dirX        the x-component of the direction vector of the hatching lines
   * @param dirY        the y-component of the direction vector of the hatching lines
   * @param offX        the x-component of the offset vector of the hatching lines
   * @param offY        the y-component of the offset vector of the hatching lines
   * @param flatness    the flatness of the outline after flattening
   * @param dashPattern the pattern how to dash the hatch lines. The passed
   *                    array is accepted as positive values mean a <I>visible</I> span
   *                    and negative values a <I>blank</I> span. <TT>null</TT>
   *                    means no dashing at all.
   * @return a shape containing the hatching lines
   */
  public static Shape createHatchShapeByDirection(Shape borders, Point2D reference, double dirX, double dirY, double offX, double offY, double flatness, double[] dashPattern) {
    final double dir = Math.sqrt(dirX * dirX + dirY * dirY);
    if (dir == 0)
      throw new IllegalArgumentException("Parameter dirX and dirY must not both be 0!");
    // A zero offset would put every hatch line in the same place.
    if (offX == 0 && offY == 0)
      throw new IllegalArgumentException("Parameter offX and offY must not both be 0!");

    // The direction is normalized, so line parameters and dash lengths are in shape units. The
    // offset is used as given.
    return createHatchShape(borders, reference, dirX / dir, dirY / dir, offX, offY, flatness, dashPattern);
  }

  /**
   * Create a collection of <TT>Line2D[]</TT> with each containing the sections of one hatch line.
   * The <TT>Line2D[]</TT> are generated one for each hatch line crossing the
   * outline. They are ordered along the offset direction.<p/>
   * You can use the lines as needed, maybe combine them in one shape using
   * the {@link GeneralShape} class to create hatched shapes, stroking them
   * and filling the result.
   * <p/>
   * Since the amount of line segments might get very high (especially in
   * combination with huge <I>strokes</I>), this method might consume huge
   * amounts of memory and CPU-time.
   *
   * @param borders   the outline of the filled shape
   * @param reference some point that defines offset for the hatching lines
   * @param angle     the angle of the hatch lines in radians
   * @param distance  the distance between two hatch lines <I>in the sense of the perpendicular</I>
   * @return a collection of <TT>Line2D[]</TT>, representing the sections of each hatch line
   * @see #DEFAULT_FLATNESS
   * @see #createHatchLinesByDirection(Shape,Point2D,double,double,double,double)
   */
  public static Collection createHatchLinesByAngle(Shape borders, Point2D reference, double angle, double distance) {
    return createHatchLinesByAngle(borders, reference, angle, distance, DEFAULT_FLATNESS);
  }

  /**
   * Create a collection of <TT>Line2D[]</TT> with each containing the sections of one hatch line.
   * The <TT>Line2D[]</TT> are generated one for each hatch line crossing the
   * outline. They are ordered along the offset direction.<p/>
   * You can use the lines as needed, maybe combine them in one shape using
   * the {@link GeneralShape} class to create hatched shapes, stroking them
   * and filling the result.
   * <p/>
   * Since the amount of line segments might get very high (especially in
   * combination with huge <I>strokes</I>), this method might consume huge
   * amounts of memory and CPU-time.
   *
   * @param borders   the outline of the filled shape
   * @param reference some point that defines offset for the hatching lines
   * @param angle     the angle of the hatch lines in radians
   * @param distance  the distance between two hatch lines <I>in the sense of the perpendicular</I>
   * @param flatness  the flatness of the outline after flattening
   * @return a collection of <TT>Line2D[]</TT>, representing the sections of each hatch line
   * @see #createHatchLinesByDirection(Shape,Point2D,double,double,double,double)
   */
  public static Collection createHatchLinesByAngle(Shape borders, Point2D reference, double angle, double distance, double flatness) {
    if (distance == 0d)
      throw new IllegalArgumentException("Parameter distance must not be 0!");

    final double dirX = Math.cos(angle);
    final double dirY = Math.sin(angle);

    // This is the same construction as the shape variant, without a dash pattern.
    return createHatchLines(borders, reference, dirX, dirY, -distance * dirY, distance * dirX, flatness, null);
  }

  /**
   * Create a collection of <TT>Line2D[]</TT> with each containing the sections of one hatch line.
   * The <TT>Line2D[]</TT> are generated one for each hatch line crossing the
   * outline. They are ordered along the offset direction.<p/>
   * You can use the lines as needed, maybe combine them in one shape using
   * the {@link GeneralShape} class to create hatched shapes, stroking them
   * and filling the result.
   * <p/>
   * Since the amount of line segments might get very high (especially in
   * combination with huge <I>strokes</I>), this method might consume huge
   * amounts of memory and CPU-time.
   *
   * @param borders   the outline of the filled shape
   * @param reference some point that defines the origin of the hatching lines
   * @param dirX      the x-component of the direction vector of the hatching lines
   * @param dirY      the y-component of the direction vector of the hatching lines
   * @param offX      the x-component of the offset vector of the hatching lines
   * @param offY      the y-component of the offset vector of the hatching lines
   * @return a collection of <TT>Line2D[]</TT>, representing the sections of each hatch line
   * @see #DEFAULT_FLATNESS
   * @see #createHatchLinesByDirection(Shape,Point2D,double,double,double,double,double)
   * @see #createHatchLinesByDirection(Shape,Point2D,double,double,double,double,double,double[])
   */
  public static Collection createHatchLinesByDirection(Shape borders, Point2D reference, double dirX, double dirY, double offX, double offY) {
    return createHatchLinesByDirection(borders, reference, dirX, dirY, offX, offY, DEFAULT_FLATNESS);
  }

  /**
   * Create a collection of <TT>Line2D[]</TT> with each containing the sections of one hatch line.
   * The <TT>Line2D[]</TT> are generated one for each hatch line crossing the
   * outline. They are ordered along the offset direction.<p/>
   * You can use the lines as needed, maybe combine them in one shape using
   * the {@link GeneralShape} class to create hatched shapes, stroking them
   * and filling the result.
   * <p/>
   * Since the amount of line segments might get very high (especially in
   * combination with huge <I>strokes</I>), this method might consume huge
   * amounts of memory and CPU-time.
   *
   * @param borders   the outline of the filled shape
   * @param reference some point that defines the origin of the hatching lines
   * @param dirX      the x-component of the direction vector of the hatching lines
   * @param dirY      the y-component of the direction vector of the hatching lines
   * @param offX      the x-component of the offset vector of the hatching lines
   * @param offY      the y-component of the offset vector of the hatching lines
   * @param flatness  the flatness of the outline after flattening
   * @return a collection of <TT>Line2D[]</TT>, representing the sections of each hatch line
   * @see #createHatchLinesByDirection(Shape,Point2D,double,double,double,double,double,double[])
   */
  public static Collection createHatchLinesByDirection(Shape borders, Point2D reference, double dirX, double dirY, double offX, double offY, double flatness) {
    return createHatchLinesByDirection(borders, reference, dirX, dirY, offX, offY, flatness, null);
  }

  /**
   * Create a collection of <TT>Line2D[]</TT> with each containing the sections of one hatch line.
   * The <TT>Line2D[]</TT> are generated one for each hatch line crossing the
   * outline. They are ordered along the offset direction.<p/>
   * You can use the lines as needed, maybe combine them in one shape using
   * the {@link GeneralShape} class to create hatched shapes, stroking them
   * and filling the result.
   * <p/>
   * Since the amount of line segments might get very high (especially in
   * combination with huge <I>strokes</I>), this method might consume huge
   * amounts of memory and CPU-time.
   *
   * @param borders     the outline of the filled shape
   * @param reference   some point that defines the origin of the hatching lines
   * @param dirX        the x-component of the direction vector of the hatching lines
   * @param dirY        the y-component of the direction vector of the hatching lines
   * @param offX        the x-component of the offset vector of the hatching lines
   * @param offY        the y-component of the offset vector of the hatching lines
   * @param flatness    the flatness of the outline after flattening
   * @param dashPattern the pattern how to dash the hatch lines. Positive values mean
   *                    a <I>visible</I> span and negative values a <I>blank</I> span.
   *                    <TT>null</TT> means no dashing at all.
   * @return a collection of <TT>Line2D[]</TT>, representing the sections of each hatch line
   */
  public static Collection createHatchLinesByDirection(Shape borders, Point2D reference, double dirX, double dirY, double offX, double offY, double flatness, double[] dashPattern) {
    final double dir = Math.sqrt(dirX * dirX + dirY * dirY);
    if (dir == 0)
      throw new IllegalArgumentException("Parameter dirX and dirY must not both be 0!");
    if (offX == 0 && offY == 0)
      throw new IllegalArgumentException("Parameter offX and offY must not both be 0!");

    // These are the same checks and normalization as in createHatchShapeByDirection.
    return createHatchLines(borders, reference, dirX / dir, dirY / dir, offX, offY, flatness, dashPattern);
  }

  /**
   * Sections of all lines go into one shape in offset order. Their width comes from the stroke
   * used when drawing it.
   */
  private static Shape createHatchShape(Shape borders, Point2D reference, double dirX, double dirY, double offX, double offY, double flatness, double[] dashPattern) {
    final Collection lineSets = createHatchLines(borders, reference, dirX, dirY, offX, offY, flatness, dashPattern);

    // Now that we have the lines, we can put them together into one hatch shape
    final GeneralShape hatches = GeometryTool.createGeneralShape(0);

    for (Iterator it = lineSets.iterator(); it.hasNext();) {
      final Line2D[] sections = (Line2D[]) it.next();

      for (int s = 0; s < sections.length; ++s) {
        hatches.append(sections[s], false);
      }
    }

    return hatches;
  }

  private static Collection createHatchLines(Shape borders, Point2D reference, double dirX, double dirY, double offX, double offY, double flatness, double[] dashes) {
    // Flatten the shape down to a collection of polygons
    final Collection subPolygons = flatten(borders, flatness);

    // get the number of lines for the hatches from the bounding box
    final Rectangle2D boundingBox = borders.getBounds2D();
    // Both start at the opposite extreme, so the first corner sets them.
    int nMin = Integer.MAX_VALUE;
    int nMax = Integer.MIN_VALUE;

    // get corners of the bounding box and ...
    final Point2D[] corners = new Point2D[]{
            new Point2D.Double(boundingBox.getMinX(), boundingBox.getMinY()),
            new Point2D.Double(boundingBox.getMaxX(), boundingBox.getMinY()),
            new Point2D.Double(boundingBox.getMaxX(), boundingBox.getMaxY()),
            new Point2D.Double(boundingBox.getMinX(), boundingBox.getMaxY()),
    };
    // ... the perpendicular distance between two hatching lines
    final double lineDistance = -dirY * offX + dirX * offY;

    // for all corners calc n for the parameter-equation v=v0+n*v1 (using the normed perpendicular)
    for (int c = 0; c < corners.length; c++) {
      final double dx = corners[c].getX() - reference.getX();
      final double dy = corners[c].getY() - reference.getY();

      // n is the index of the hatch line through this corner. It is the corner's distance from the
      // reference along the normal (-dirY, dirX), divided by lineDistance, the normal part of the
      // offset (for the angle methods, distance itself). With reference (5,5), angle 0, distance
      // 50 and a 0..9 box, corners at y 0 and y 9 give -0.1 and 0.08.
      final double n = (-dirY * dx + dirX * dy) / lineDistance;
      // floor and ceil widen the range to whole lines. The example gives nMin -1 and nMax 1.
      if (n < nMin) nMin = (int) Math.floor(n);
      if (n > nMax) nMax = (int) Math.ceil(n);
    }
    // Lines nMin up to nMax - 1 are tried: in the example, 2 lines, at y -45 and y 5. Since nMax ≥
    // nMin, the count is never negative. It is 0 when all corners give the same whole n.
    final int lineCount = nMax - nMin;
    // initialize start point (reference + offset * nMin)
    double x = reference.getX() + offX * nMin;
    double y = reference.getY() + offY * nMin;

    // First we calculate how long the dash pattern is if needed
    double dashPatternLength = 0d;
    // The pattern length is the sum of absolute span lengths: {5, -3} gives 8.
    if (dashes != null) {
      for (int d = 0; d < dashes.length; d++) {
        dashPatternLength += dashes[d] >= 0d ? dashes[d] : -dashes[d];
      }
    }

    // Now we have to create line2D[] objects for each distinct hatch line ...
    final Collection hatches = new ArrayList(lineCount);
    for (int l = 0; l < lineCount; l++) {
      // ... using the normed direction to create each line2D[]
      final double[] params = calculateIntersectionParameters(subPolygons, x, y, dirX, dirY);
      // A line that misses every polygon adds no entry, so the result may hold fewer arrays than
      // lineCount. Offset order is kept.
      if (params != null && params.length != 0) {
        hatches.add(calculateLines(x, y, dirX, dirY, params, dashes, dashPatternLength));
      }

      // Stepping by the whole offset also moves each line origin along the line, shifting the dash
      // phase. Direction (1,0) with offset (3,4) puts lines 4 apart, with origins 3 further along
      // each time.
      x += offX;
      y += offY;
    }

    return hatches;
  }

  /**
   * Calculate the lines considering the dash pattern.
   *
   * @param x                  the reference x-coord
   * @param y                  the reference y-coord
   * @param dirX               the x-direction of the line
   * @param dirY               the y-direction of the line
   * @param params             the list of crossings
   * @param dashPattern        the pattern how to dash the hatch lines. The passed
   *                           array is accepted as positive values mean a <I>visible</I> span
   *                           and negative values a <I>blank</I> span
   * @param dashPatternLength  the complete length of the dash pattern
   * @return the calculated lines taking the dash pattern into account
   */
  private static Line2D[] calculateLines(double x, double y, double dirX, double dirY, double[] params, double[] dashPattern, double dashPatternLength) {
    // The params are in pairs of start and end of each inside section
    // When we know, there are blanks in the hatching ...
    if (dashPattern != null && dashPattern.length > 1) {
      // A pattern with fewer than two entries is treated as no dashing. Parameters are distances
      // from the line origin because the direction has unit length. The pattern is anchored at
      // parameter 0, not at each section start, so neighbouring sections of one line stay in
      // phase.
      final Collection lines = new LinkedList();

      // params holds (entry, exit) pairs, and each pair is dashed on its own.
      for (int l = 0; l < params.length / 2; l++) {
        final int p1 = 2 * l;
        final int p2 = p1 + 1;

        double startParam = params[p1];
        final double endParam = params[p2];

        // Calculate where in the pattern we start
        final double dashStartOffset = (startParam / dashPatternLength - Math.floor(startParam / dashPatternLength)) * dashPatternLength;

        // Now find where in the pattern to start
        double patternLength = 0d;
        int patternIndex = 0;

        // dashStartOffset is startParam modulo the pattern length, always in [0, length), also for
        // negative values. With {5, -3} (length 8), 19 gives 3 and -5 gives 3. This walk stops
        // after the 5-span with patternIndex 1 and patternRest 2, so startParam moves from 19 to
        // 21.
        while (patternLength < dashStartOffset) {
          final double dashLength = dashPattern[patternIndex++];

          patternLength += dashLength >= 0d ? dashLength : -dashLength;
        }
        // patternRest is the unused part of span patternIndex - 1. For an offset of 0 the walk
        // never runs and patternIndex stays 0. The patternRest > 0 test below is evaluated first,
        // so index -1 is never read.
        final double patternRest = patternLength - dashStartOffset;

        // Now we know, we are @ pattern[patternIndex-1], we have patternRest
        // global units left - startParam was pushed patternRest upwards
        startParam += patternRest;

        // check startParam
        if (patternRest > 0d && dashPattern[patternIndex - 1] > 0d) {
          // We are still INSIDE a visual span!
          lines.add(new Line2D.Double(x + params[p1] * dirX, y + params[p1] * dirY, x + Math.min(startParam, endParam) * dirX, y + Math.min(startParam, endParam) * dirY));
        }

        double param = startParam;
        // Now start at patternIndex
        // WARNING: might NOT be in a sequence with the start
        // WARNING: might start with a null-length span
        patternIndex = patternIndex % dashPattern.length;
        // Only spans ending at or before endParam are laid out here, and param only grows. The
        // partial last span is handled after the loop.
        while (param + Math.abs(dashPattern[patternIndex]) <= endParam) {
          // Add a line, if this span is positive
          final double dash = dashPattern[patternIndex];

          // A negative span advances without drawing. A zero-length span takes the other branch
          // and adds a zero-length line.
          if (dash < 0d) {
            // negative span - just step length
            param += -dash;
          } else {
            // draw this line and increment
            lines.add(new Line2D.Double(x + param * dirX, y + param * dirY, x + (param + dash) * dirX, y + (param + dash) * dirY));
            param += dash;
          }
          patternIndex = (patternIndex + 1) % dashPattern.length;
        }
        // Now add the LAST not-completely mapped pattern, if it is
        // visible
        if (param < endParam && dashPattern[patternIndex] > 0d) {
          // The last span is cut at endParam and drawn only if it is visible.
          lines.add(new Line2D.Double(x + param * dirX, y + param * dirY, x + endParam * dirX, y + endParam * dirY));
        }
      }
      return (Line2D[]) lines.toArray(new Line2D[lines.size()]);
    }

    // Without dashing, each pair becomes one segment. Params {2, 7} from origin (0,5) with
    // direction (1,0) give (2,5)-(7,5).
    final Line2D[] lines = new Line2D[params.length / 2];
    for (int l = 0; l < lines.length; l++) {
      final int p1 = 2 * l;
      final int p2 = p1 + 1;

      lines[l] = new Line2D.Double(x + params[p1] * dirX, y + params[p1] * dirY, x + params[p2] * dirX, y + params[p2] * dirY);
    }
    return lines;
  }

  /**
   * Flatten a shape down to a collection of polygons.
   *
   * @param borders  the shape to be flattened
   * @param flatness the maximum discrepance between curve and polygon vertices
   * @return a collection of {@link PolylineShape}s representing the shape
   */
  private static Collection flatten(Shape borders, double flatness) {
    final Collection subPolygons = new LinkedList();

    double[] coords = new double[2];

    PolylineShape current = null;
    // The flattening iterator replaces curves by line segments within flatness, so only MOVETO,
    // LINETO and CLOSE are expected below.
    for (PathIterator pit = borders.getPathIterator(null, flatness); !pit.isDone(); pit.next()) {

      switch (pit.currentSegment(coords)) {
        case PathIterator.SEG_MOVETO:
          // Each subpath must be closed before the next one starts.
          if (current != null)
            throw new IllegalPathStateException("Unclosed hatch boundary (move w/o previous close)");

          current = GeometryTool.createPolyline(128);
          subPolygons.add(current);
          current.addVertex(coords[0], coords[1]);
          break;

        case PathIterator.SEG_LINETO:
          if (current == null)
            throw new IllegalPathStateException("Illegal hatch boundary (line w/o starting move)");

          current.addVertex(coords[0], coords[1]);
          break;

        case PathIterator.SEG_CLOSE:
          if (current == null)
            throw new IllegalPathStateException("Illegal hatch boundary (close w/o starting move)");

          current.setClosed(true);
          current.adjustSize();
          // eliminate degenerated polygons
          if (current.getNumberVertices() < 3) {
            Debug.warning("Discarding shape boundary with less than 3 vertices");
            // Fewer than 3 vertices enclose no area, so such a polygon is dropped.
            subPolygons.remove(current);
          }
          // This reset lets the next MOVETO be accepted.
          current = null;
          break;

        default:
        // ignore unknown segments
      }
    }

    return subPolygons;
  }

  /**
   * @param borders the flattened outline polygons
   * @param startX  the reference point of the line
   * @param startY  the reference point of the line
   * @param dirX    the x-component of the direction of the line
   * @param dirY    the y-component of the direction of the line
   * @return an array of the line cut parameters, or <TT>null</TT> if there are no cuts.
   *         The cuttings come in pairs describing the parameters where the line is
   *         inside of the shape.
   */
  private static double[] calculateIntersectionParameters(Collection borders, double startX, double startY, double dirX, double dirY) {
    final double[] coords = new double[2];
    final Point2D thisLocation = new Point2D.Double();
    // baseDet equals startX * dirY - startY * dirX. With it, side below becomes dirX * (py -
    // startY) - dirY * (px - startX), the cross product of the direction with the vector from the
    // line start to the vertex. It is positive left of the hatch line, negative right of it, and
    // exactly 0 only for a vertex on the line.
    final double baseDet = startX * (startY + dirY) - startY * (startX + dirX);

    List results = new LinkedList();

    boolean hasIntervals = false;

    // for all borders ...
    for (Iterator bit = borders.iterator(); bit.hasNext();) {
      final Shape border = (Shape) bit.next();

      boolean isValid = false;
      boolean lastWasNull = false;
      // if lastWasNull, the first point on the line
      Point2D firstInvalidPoint = null;
      // if lastWasNull: the relation of the last point that was NOT on the line
      boolean lastValidWasPositive = false;
      // the relation of the first point not on the line
      boolean firstValidWasPositive = false;
      Point2D firstLastValidPoint = null;
      boolean lastWasPositive = false;
      Point2D firstLocation = null;
      Point2D lastLocation = null;

      // ... for all PathElements (vertices) ...
      for (PathIterator pit = border.getPathIterator(null); !pit.isDone(); pit.next()) {

        // Get the current Element in absolute coords
        switch (pit.currentSegment(coords)) {
          // This falls through to SEG_LINETO on purpose, so the first vertex also becomes
          // thisLocation.
          case PathIterator.SEG_MOVETO:
            // For a new border we have to remember the location
            firstLocation = new Point2D.Double(coords[0], coords[1]);
          case PathIterator.SEG_LINETO:
            thisLocation.setLocation(coords[0], coords[1]);
            break;

          case PathIterator.SEG_CLOSE:
            // Close returns to the first vertex, so the closing edge is tested like any other
            // edge.
            thisLocation.setLocation(firstLocation);
            break;
          default:
        }

        // A repeated identical vertex is skipped, so a zero-length edge neither crosses the line
        // nor changes the remembered side.
        if (lastLocation == null || !lastLocation.equals(thisLocation)) {
          if (lastLocation == null)
            // first time here
            lastLocation = new Point2D.Double();

          // The sign of this determinant tells on which side of the hatching
          // line the point is; zero means it is on the line.
          final double side = baseDet - thisLocation.getX() * dirY + thisLocation.getY() * dirX;

          // check relation to the hatching line:
          if (side == 0d) {
            // still on the line
            lastWasNull = true;

            // remember the first point on the line after valid ones
            if (isValid) {
              // Only the first on-line vertex of a run is kept. When the next off-line vertex
              // arrives, it and lastLocation bracket the run. lastValidWasPositive keeps the side
              // the boundary came from.
              if (firstInvalidPoint == null) {
                firstInvalidPoint = new Point2D.Double(thisLocation.getX(), thisLocation.getY());
                lastValidWasPositive = lastWasPositive;
              }
            } else {
              // no valid point yet: remember the last point on the line
              if (firstLastValidPoint == null) {
                // These are on-line vertices before any off-line vertex. Each one overwrites the
                // last, so the end of that leading run stays. It closes a run that wraps around
                // the end of the polygon.
                firstLastValidPoint = new Point2D.Double(thisLocation.getX(), thisLocation.getY());
              } else {
                firstLastValidPoint.setLocation(thisLocation);
              }
            }
          } else {
            // A run of on-line vertices counts as a crossing only if the vertices before and after
            // it lie on different sides. If both lie on the same side, the boundary just touches
            // the line and nothing is added. A run spanning two distinct points becomes an
            // interval along the line. Without a run, a sign change between consecutive vertices
            // is a single cut on that edge.
            final boolean isPositive = side > 0d;
            // we have a valid TO-point for our intersection-interval, and we might have
            //   a valid from-point AND the from-point might have also been valid
            if (isValid) {
              // we might have a from-point and a to-point
              if (lastWasNull) {
                // we had a from-point
                if (isPositive ^ lastValidWasPositive) {
                  // valid different sides
                  if (!firstInvalidPoint.equals(lastLocation)) {
                    // cut-interval
                    results.add(new IntervalIntersection(calcIntersection(firstInvalidPoint, startX, startY, dirX, dirY), calcIntersection(lastLocation, startX, startY, dirX, dirY)));
                    hasIntervals = true;
                  } else {
                    // a single point on the line
                    results.add(new SimpleIntersection(calcIntersection(lastLocation, startX, startY, dirX, dirY)));
                  }
                }
              } else if (isPositive ^ lastWasPositive) {
                // a single cut
                results.add(new SimpleIntersection(calcIntersection(lastLocation, thisLocation, startX, startY, dirX, dirY)));
              }
            } else {
              // The first off-line vertex has no earlier side to compare with. Its side is kept
              // for closing a run that wraps past the end.
              firstValidWasPositive = isPositive;
              isValid = true;
            }
            lastWasNull = false;
            lastWasPositive = isPositive;
            // reset invalid-interval
            firstInvalidPoint = null;
          }

          lastLocation.setLocation(thisLocation);
        }
      }
      // The polygon ended on the line, so this trailing run continues into the leading run kept in
      // firstLastValidPoint. It is judged against the side of the first off-line vertex. A polygon
      // with no vertex off the line leaves isValid false and adds nothing.
      if (isValid && lastWasNull) {
        // end of shape, but last element on the line
        if (lastValidWasPositive ^ firstValidWasPositive) {
          // real intersection - Cut the interval!!!
          if (!firstInvalidPoint.equals(firstLastValidPoint)) {
            // cut-interval
            results.add(new IntervalIntersection(calcIntersection(firstInvalidPoint, startX, startY, dirX, dirY), calcIntersection(firstLastValidPoint, startX, startY, dirX, dirY)));
            hasIntervals = true;
          } else {
            // a single point on the line
            results.add(new SimpleIntersection(calcIntersection(firstLastValidPoint, startX, startY, dirX, dirY)));
          }
        }
      }
    }
    // Crossings of all polygons are merged into one sorted list and paired, so hatching follows
    // the even-odd rule whatever winding rule the shape declares. A polygon nested inside another
    // stays blank.
    if (!results.isEmpty()) {
      // Sorting is by lower cut. Collections.sort is stable, so equal cuts keep their insertion
      // order.
      Collections.sort(results, new Comparator() {
        public int compare(Object o1_, Object o2_) {
          final Intersection i1 = (Intersection) o1_;
          final Intersection i2 = (Intersection) o2_;

          final double diff = i1.getLowerCut() - i2.getLowerCut();

          if (diff > 0d) return 1;
          if (diff < 0d) return -1;
          return 0;
        }
      });
      if (hasIntervals) {
        List simplified = new ArrayList(results.size());
        boolean skipping = false;
        boolean useEnd = false;
        double skippingValue = 0;
        for (Iterator it = results.iterator(); it.hasNext();) {
          Intersection d = (Intersection) it.next();

          if (skipping) {
            // Cuts starting at or before the current interval end overlap it. Each one toggles
            // whether the end counts and may extend the end. The first cut beyond it ends the skip
            // and is then handled normally.
            if (d.getLowerCut() > skippingValue) {
              if (useEnd) simplified.add(new SimpleIntersection(skippingValue));
              skipping = false;
            } else {
              useEnd = !useEnd;
              if (d.getUpperCut() > skippingValue) skippingValue = d.getUpperCut();
              continue;
            }
          }
          if (d.isInterval()) {
            skipping = true;
            skippingValue = d.getUpperCut();
            // An odd count so far means the line is inside. Then the interval is an exit, and its
            // lower end closes the section. Otherwise it is an entry, and its upper end, emitted
            // when skipping ends, opens the section. The stretch along the boundary is never
            // hatched either way. For example, cut 1 followed by interval [3,5] gives section
            // 1..3, while [3,5] followed by cut 9 gives 5..9.
            if (simplified.size() % 2 == 1) {
              simplified.add(d);
              useEnd = false;
            } else {
              useEnd = true;
            }
          } else {
            simplified.add(d);
          }
        }
        results = simplified;
      }
      // remove pairs of equal intersections
      Intersection lastD = null;
      // Two equal adjacent cuts would bound a zero-length section, for instance where two polygons
      // meet at one point on the line, so both are dropped. Equality is exact. lastD is reset so
      // the next cut is not compared with a removed one.
      for (ListIterator lit = results.listIterator(); lit.hasNext();) {
        Intersection d = (Intersection) lit.next();

        if (lastD != null && lastD.equals(d)) {
          lit.remove();
          lit.previous();
          lit.remove();
          lastD = null;
          continue;
        }
        lastD = d;
      }
      // Sections are taken as consecutive (entry, exit) pairs, so an odd count would leave one cut
      // unpaired.
      if (results.size() % 2 != 0)
        throw new InternalError("Hatching algorithm failure!");

      // Only lower cuts are returned. For an interval kept above, that lower end is the one that
      // closes the section.
      final double[] ret = new double[results.size()];
      int index = 0;
      for (Iterator iterator = results.iterator(); iterator.hasNext();) {
        Intersection d = (Intersection) iterator.next();

        ret[index++] = d.getLowerCut();
      }
      return ret;
    }

    // else we don't have any cutting points
    return null;
  }

  /**
   * Calculate a cutting point.
   *
   * @param location1 point 1 of the line to be cut with
   * @param location2 point 2 of the line to be cut with
   * @param startX    startpoint x-coord of the outer line
   * @param startY    startpoint y-coord of the outer line
   * @param dirX      direction x-coord of the outer line
   * @param dirY      direction y-coord of the outer line
   * @return the parameter of the line (outer line) to cutpoint of the start to the end of
   *         the segment
   */
  private static double calcIntersection(Point2D location1, Point2D location2, double startX, double startY, double dirX, double dirY) {
    final GeometryMath.PQ pq = GeometryMath.calculateIntersectionCoefficients(startX, startY, dirX, dirY, location1.getX(), location1.getY(), location2.getX() - location1.getX(), location2.getY() - location1.getY());

    return pq.p;
  }


  /**
   * Calculate the line parameter of a point lying on the outer line.
   *
   * @param location point on the outer line
   * @param startX   startpoint x-coord of the outer line
   * @param startY   startpoint y-coord of the outer line
   * @param dirX     direction x-coord of the outer line
   * @param dirY     direction y-coord of the outer line
   * @return the parameter of the outer line at the given point
   */
  private static double calcIntersection(Point2D location, double startX, double startY, double dirX, double dirY) {
    // The larger component is the divisor. For a unit direction it is at least 1/√2 ≈ 0.707, so it
    // is never 0. For a point on the line, either axis gives the same parameter.
    if (Math.abs(dirX) >= Math.abs(dirY)) {
      // use dirX (!=0)
      return (location.getX() - startX) / dirX;
    } else {
      // Use dirY (!=0)
      return (location.getY() - startY) / dirY;
    }
  }

  /**
   * Find out, how a faulty shape looks like.
   *
   * @param shape the shape to print
   */
  private static void printPathAndExit(Shape shape) {
    final float[] coords = new float[2];

    final PathIterator pit = shape.getPathIterator(null);
    while (!pit.isDone()) {
      // Get the current Element in absolute coords
      switch (pit.currentSegment(coords)) {
        case PathIterator.SEG_MOVETO:
          // "=" marks a move and "+" a line. Close segments print nothing.
          System.out.println("=" + coords[0] + "," + coords[1]);
          break;

        case PathIterator.SEG_LINETO:
          System.out.println("+" + coords[0] + "," + coords[1]);
          break;

        case PathIterator.SEG_CLOSE:
        default:
      }
      pit.next();
    }

    System.exit(1);
  }

  /**
   * This is a randomized stress test. Seed 13 makes runs repeatable. A run that throws or takes
   * longer than one second prints its path and exits with status 1.
   */
  public static void main(String[] args_) {
    final int maxX = 10;
    final int maxY = 10;
    final Point2D ref = new Point2D.Double(5d, 5d);

    final int tries = 100000;
    final int mark = 10000;

    final int nrPaths = 4;
    final int minPoints = 3;
    final int plusPoints = 10;

    final Random random = new Random(13);

    long duration = 0l;

    final long start = System.currentTimeMillis();

    for (int t = 0; t < tries; ++t) {
      // create a shape
      final GeneralShape path = GeometryTool.createGeneralShape();

      for (int p = 0; p < nrPaths; ++p) {
        // Each polygon gets 3 to 12 vertices.
        final int numPoints = random.nextInt(plusPoints) + minPoints;

        // Integer coordinates 0..9, with the reference at y 5 and angle 0, put many vertices
        // exactly on the hatch line y = 5, which exercises the on-line branches. Distance 50
        // leaves that line as the only one crossing the box.
        path.moveTo(random.nextInt(maxX), random.nextInt(maxY));
        for (int n = 1; n < numPoints; ++n) {
          path.lineTo(random.nextInt(maxX), random.nextInt(maxY));
        }
        path.closePath();
      }

      // prints the path and exits if hatching takes too long
      class Waiter implements Runnable {
        /**
         * This watchdog sleeps one second, then dumps the path unless finished() was called.
         */
        public Waiter(Shape path_, int index_) {
          path = path_;
          index = index_;
          isRunning = true;
        }

        private final Shape path;
        private final int index;
        private boolean isRunning;

        public void run() {
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e_) {
            // ignore
          }
          if (isRunning) {
            System.out.println("TIMEOUT [" + index + "]");
            printPathAndExit(path);
          }
        }

        public void finished() {
          isRunning = false;
        }

      }

      final Waiter waiter = new Waiter(path, t);
      final Thread thread = new Thread(waiter);
      thread.start();

      // hatch it
      try {
        final long now = System.currentTimeMillis();
        createHatchShapeByAngle(path, ref, 0, 50d);
        duration += System.currentTimeMillis() - now;
      } catch (Throwable th) {
        // Catching Throwable also dumps paths that raise InternalError from the pairing check or
        // IllegalPathStateException.
        th.printStackTrace();
        printPathAndExit(path);
      }

      // finished() must come before interrupt(). The interrupt ends the sleep early, and the flag
      // must already be cleared so the watchdog stays silent.
      waiter.finished();
      thread.interrupt();

      if ((t + 1) % mark == 0) {
        System.out.println(Integer.toString(t + 1) + " successful random tries of " + tries);
      }
    }
    System.out.println();
    System.out.println("Created " + tries + " times " + nrPaths + " random polygons with an average of " + (float) (minPoints + plusPoints) / (float) 2 + " points each");
    System.out.println("Complete time used for everything:  " + (System.currentTimeMillis() - start) + " ms");
    System.out.println("Complete time used for hatching:    " + duration + " ms");
    System.out.println("Average time used for one hatching: " + (duration / (double) tries) + " ms");
  }

}
