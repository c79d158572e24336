/*
 * Renders lines, polylines and shapes onto the Graphics2D held by the StrokedGraphicsTarget base,
 * restricted to a clip rectangle that is both stored and set as the graphics clip. Every point is
 * copied into a scratch point and mapped through currentTransform() before drawing. Filled
 * polygons with antialiasing on, and all shapes, are built into a double-precision LinePath and
 * passed to fillOrDraw, which tests the path against the clip rectangle. Other polylines are
 * truncated to int arrays and handed to ClipTolerance. The scratch arrays, point and path are
 * reused on every call, and clone() gives each copy fresh ones.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import unnamed.Areas;
import unnamed.Bounds;
import unnamed.ClipResult;
import unnamed.ClipTolerance;
import unnamed.DrawMode;
import unnamed.HintApplier;
import unnamed.HintSwitch;
import unnamed.LinePath;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform2;

/**
 * This class renders entities onto a {@link Graphics2D}, clipped to a rectangle.
 */
public final class ClippedPainter extends StrokedGraphicsTarget {

  /**
   * Private copy of the clip rectangle, used for the intersection tests and the ClipTolerance
   * calls and returned by getClipBounds.
   */
  private final Rectangle clipRect;
  /**
   * Integer device x coordinates reused across acceptPolyline calls; this array and yCoords are
   * replaced by larger ones when a polyline needs more slots than they hold.
   */
  private int[] xCoords = new int[1024];
  private int[] yCoords = new int[1024];
  /**
   * Two-slot array that acceptLine fills with its end points so a single segment can go through
   * acceptPolyline.
   */
  private Point33[] points = new Point33[2];
  /**
   * Path rebuilt by each filled antialiased polyline and each shape; reset() is called before
   * building, so no earlier geometry remains.
   */
  private LinePath path = Areas.newPath(0);
  private Point33 point = new Point33();
  /**
   * Receives up to three control points, six doubles, from PathIterator.currentSegment.
   */
  private double[] segmentCoords = new double[6];

  private final boolean fillOutline;
  private final boolean skipTransform;

  public ClippedPainter(final Transform2 transform, final Graphics2D g2, final Rectangle clipRect) {
    // Captures the hint differences of the supplied graphics before delegating, so the base class
    // gets a HintApplier for that graphics object.
    this(transform, g2, clipRect, HintSwitch.captureDifferences(g2));
  }

  private ClippedPainter(final Transform2 transform, final Graphics2D g2, final Rectangle clipRect, HintApplier hintApplier) {
    this(transform, g2, clipRect, hintApplier, false);
  }

  private ClippedPainter(final Transform2 transform, final Graphics2D g2, final Rectangle clipRect, HintApplier hintApplier,
                        boolean trace) {
    this(transform, g2, clipRect, hintApplier, false, false);
  }

  private ClippedPainter(final Transform2 transform, final Graphics2D g2, final Rectangle clipRect, HintApplier hintApplier,
                        boolean fillOutline, boolean trace) {
    super(transform, g2, hintApplier);
    // Copied so later changes to the caller's Rectangle do not move this painter's clip tests,
    // while the graphics clip is set from the same values.
    this.clipRect = new Rectangle(clipRect);
    graphics.setClip(clipRect);

    this.fillOutline = fillOutline;
    skipTransform = false;
  }

  @Override
  protected final boolean acceptLine(final Point33 point1, final Point33 point2,
                                     final Color color, final double width) {
    // Overwrites the shared two-slot array, so the end points are only referenced until the
    // polyline call returns.
    points[0] = point1;
    points[1] = point2;
    return acceptPolyline(points, 2, color, width, DrawMode.DrawOpen);
  }

  @Override
  protected final boolean acceptPolyline(final Point33[] pntArray, final int n, final Color color,
                                         final double width, final DrawMode mode) {

    final Transform2 transform = currentTransform();

    // With antialiasing on, a filled polygon keeps its double coordinates in the path instead of
    // being truncated to int, and the result is fillOrDraw's answer of whether the path touched
    // the clip rectangle.
    if (mode == DrawMode.DrawFilled &&
        RenderingHints.VALUE_ANTIALIAS_ON.equals(graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING))) {
      path.reset();
      for (int i = 0; i < n; i++) {
        point.setFrom(pntArray[i]);
        transform.transformInPlace(point);
        // The first point of the freshly reset path opens the subpath, and every later point adds
        // an edge.
        if (path.isEmpty()) {
          path.moveTo(point.x, point.y);
        }
        else {
          path.lineTo(point.x, point.y);
        }
      }
      path.closePath();
      return fillOrDraw(color, width, true);
    }

    int numCoords = n;
    // Closing needs more than two points: a DrawClosed or DrawFilled triangle gets numCoords 4,
    // with the first point repeated at index 3, while two points are never closed.
    final boolean needClose = (mode != DrawMode.DrawOpen &&  n > 2);
    if (needClose) {
      numCoords++;
    }
    if (numCoords > xCoords.length) { // ensure capacity
      // Grows to double the current length unless the request is larger still: with length 1024,
      // 1500 coordinates give 2048 and 5000 give 5000. The old contents are dropped because every
      // slot is rewritten below.
      int newCapacity = (numCoords >= 2 * xCoords.length) ? numCoords : 2 * xCoords.length;
      xCoords = new int[newCapacity];
      yCoords = new int[newCapacity];
    }
    // Each input point is copied into the scratch point before the in-place transform, so the
    // caller's points stay untouched. The cast truncates toward zero, so 10.7 becomes 10 and -0.5
    // becomes 0.
    for (int i = n - 1; i >= 0; i--) {
      point.setFrom(pntArray[i]);
      transform.transformInPlace(point);
      xCoords[i] = (int) point.x;
      yCoords[i] = (int) point.y;
    }

    if (needClose) {
      xCoords[n] = xCoords[0];
      yCoords[n] = yCoords[0];
    }

    graphics.setColor(color);
    setStrokeWidth(width);
    switch (mode) {
      case DrawFilled:
        // The outline is only drawn when fillOutline is set and the polygon call returned true,
        // because && stops at the first false.
        return ClipTolerance.drawClippedPolygon(graphics, xCoords, yCoords, numCoords, clipRect) &&
               (!fillOutline ||
                ClipTolerance.drawClippedPolyline(graphics, xCoords, yCoords, numCoords, clipRect));
      default:
        return ClipTolerance.drawClippedPolyline(graphics, xCoords, yCoords, numCoords, clipRect);
    }
  }

  @Override
  protected final boolean acceptShape(final Shape2 shape, final Color color, final double lineWidth) {
    path.reset();
    // The shape's own transform is combined with the current one, so each point reaches device
    // space in a single mapping.
    final Transform2 transform = currentTransform().concatenate(shape.getTransform());
    PathIterator pathIterator = shape.getShape().getPathIterator(null);
    while (!pathIterator.isDone()) {
      // Each control point is transformed on its own with z set to 0, because shape coordinates
      // are two-dimensional.
      switch (pathIterator.currentSegment(segmentCoords)) {
        case PathIterator.SEG_CLOSE:
          path.closePath();
          break;
        case PathIterator.SEG_MOVETO:
          point.x = segmentCoords[0];
          point.y = segmentCoords[1];
          point.z = 0f;
          transform.transformInPlace(point);
          path.moveTo(point);
          break;
        case PathIterator.SEG_LINETO:
          point.x = segmentCoords[0];
          point.y = segmentCoords[1];
          point.z = 0f;
          transform.transformInPlace(point);
          path.lineTo(point);
          break;
        case PathIterator.SEG_QUADTO: {
        point.x = segmentCoords[0];
        point.y = segmentCoords[1];
        point.z = 0f;;
        transform.transformInPlace(point);
        final double ox = point.x;
        final double oy = point.y;
        point.x = segmentCoords[2];
        point.y = segmentCoords[3];
        point.z = 0f;;
        transform.transformInPlace(point);
        final double cx = point.x;
        final double cy = point.y;
        // The first pair is the quadratic control point and the second is the end point, both
        // already transformed.
        path.quadTo(ox, oy, cx, cy);
        break;
      }
        case PathIterator.SEG_CUBICTO: {
          point.x = segmentCoords[0];
          point.y = segmentCoords[1];
          point.z = 0f;
          transform.transformInPlace(point);
          final double ox1 = point.x;
          final double oy1 = point.y;
          point.x = segmentCoords[2];
          point.y = segmentCoords[3];
          point.z = 0f;
          transform.transformInPlace(point);
          final double ox2 = point.x;
          final double oy2 = point.y;
          point.x = segmentCoords[4];
          point.y = segmentCoords[5];
          point.z = 0f;
          transform.transformInPlace(point);
          final double cx = point.x;
          final double cy = point.y;
          path.cubicTo(ox1, oy1, ox2, oy2, cx, cy);
          break;
        }
      }
      pathIterator.next();
    }
    return fillOrDraw(color, lineWidth, shape.isFilled());
  }

  /**
   * Fills or Draws the path
   * @param color the color
   * @param width the line width (if path is drawn)
   * @param isFilled whether we have to fill the path or draw it
   * @return whether we drew anything
   */
  private boolean fillOrDraw(final Color color, final double width, final boolean isFilled) {
    // An empty path, or one that misses the clip rectangle entirely, returns false before the
    // colour is set, which leaves the graphics state unchanged.
    if (path.isEmpty() || !path.intersects(clipRect)) {
      return false;
    }

    graphics.setColor(color);
    if (isFilled) {
      graphics.fill(path);
    }
    else {
      setStrokeWidth(width);
      graphics.draw(path);
    }
    return true;
  }

  /**
   * Draws the given shape instance with the current transform.
   * @param shp the shape instance
   * @return always true
   */
  @Override
  protected final boolean acceptPoint(final ShapeInstance shp) {
    shp.transformed(currentTransform()).draw(graphics, skipTransform);
    return true;
  }

  /**
   * Classifies the given bounds against the clip rectangle.
   * @param bounds the bounds
   * @param trans the coordinate transform
   * @return the clip result
   */
  @Override
  public final ClipResult getTextExtent(final Bounds bounds, final Transform2 trans) {
    // The given transform is combined with the current one before the bounds are classified
    // against the clip rectangle.
    return Areas.classifyBounds(clipRect, currentTransform().concatenate(trans), bounds);
  }

  @Override
  public final Transform2 getTransform() {
    return currentTransform();
  }

  @Override
  public final Rectangle2D getClipBounds() {
    // Returns the internal Rectangle itself, so a caller that changes it also changes this
    // painter's later clip tests.
    return clipRect;
  }

  /**
   * @return identity transform
   */
  @Override
  public final Transform2 getIdentityTransform() {
    return Transform2.IDENTITY;
  }

  @Override
  public final Object clone() {
    // super.clone() shares every field, so the coordinate and segment arrays are cloned and the
    // path and scratch point are replaced; this keeps a copy from writing into the original's
    // buffers, while clipRect stays shared.
    final ClippedPainter s = (ClippedPainter) super.clone();
    s.segmentCoords = segmentCoords.clone();
    s.xCoords = xCoords.clone();
    s.yCoords = yCoords.clone();
    s.points = Point33.copyAll(points);
    s.path = Areas.newPath(0);
    s.point = new Point33();
    return s;
  }
}
