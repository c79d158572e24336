/*
 * Draws lines, polylines and shapes onto a Graphics2D clipped to a rectangle, with each call
 * supplying its own transform, and thins out geometry by drawing only every reduceFactor-th call.
 * drawLine, drawPolyline and drawShape share one call counter. Thinned calls are counted in
 * culledCount, and drawing outcomes in skippedCount and drawnCount. A transformed point whose z is
 * not positive drops a filled antialiased polygon entirely, while an ordinary polyline with such
 * points is drawn segment by segment. Scratch arrays, point and path are reused across calls.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.PathIterator;

import unnamed.Areas;
import unnamed.Bounds;
import unnamed.ClipTolerance;
import unnamed.DrawMode;
import unnamed.HintApplier;
import unnamed.LinePath;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform2;

/**
 * This class renders entities onto a {@link Graphics2D}, clipped to a rectangle,
 * optionally drawing only every n-th entity.
 */
public final class ReducedPainter extends BaseRenderer {

  private final Rectangle clipRect;
  private int[] xCoords = new int[1024];
  private int[] yCoords = new int[1024];
  /**
   * Transformed depth for each point; a value at or below zero marks the point as behind and
   * changes how the polyline is drawn.
   */
  private double[] zCoords = new double[1024];
  private final Point33[] segmentPoints = new Point33[2];

  private final LinePath path = Areas.newPath(0);
  private final Point33 point = new Point33();
  private final double[] curveCoords = new double[6];

  /**
   * Outcome counters. A polyline drawn segment by segment can add to drawnCount or skippedCount
   * once per segment, and every other call adds at most one.
   */
  private int drawnCount;
  private int skippedCount;
  private int culledCount;
  /**
   * Starts at 1, which draws every call because any counter value modulo 1 is 0.
   */
  private int reduceFactor = 1;
  /**
   * Counts every drawPolyline and drawShape call, including drawLine calls routed through
   * drawPolyline, whether or not they draw.
   */
  private int callCounter;

  private final boolean fillOutline;

  public ReducedPainter(final Graphics2D g2, final Rectangle clipRect, HintApplier applier) {
    this(g2, clipRect, applier, false);
  }

  private ReducedPainter(final Graphics2D g2, final Rectangle clipRect, HintApplier applier, boolean trace) {
    this(g2, clipRect, applier, false, false);
  }

  private ReducedPainter(final Graphics2D g2, final Rectangle clipRect, HintApplier applier,
                        boolean fillOutline, boolean trace) {
    super(g2, applier, false);
    this.clipRect = new Rectangle(clipRect);
    graphics.setClip(clipRect);

    this.fillOutline = fillOutline;
  }

  /**
   * Sets the number of entities to be skipped.
   * Must be 1 (no elimination, default) or greater.
   * @param reduceFactor the amount of skipped entities (+1)
   */
  public final void setReduceFactor(final int reduceFactor) {
    // Zero is rejected because the modulo in drawPolyline and drawShape would then divide by zero;
    // negative values are rejected too.
    if (reduceFactor <= 0) {
      throw new IllegalArgumentException("reduceFactor has to be greater than 0!");
    }
    this.reduceFactor = reduceFactor;
  }

  /**
   * @return the reduce factor (default 1)
   */
  public final int getReduceFactor() {
    return reduceFactor;
  }

  /** @return the number of entities really drawn */
  public final int getDrawnCount() {
    return drawnCount;
  }

  @Override
  public final void drawLine(final Point33 point1, final Point33 point2, final Transform2 transform,
                             final Color color, final double width) {
    segmentPoints[0] = point1;
    segmentPoints[1] = point2;
    drawPolyline(segmentPoints, 2, transform, color, width, DrawMode.DrawOpen);
  }

  @Override
  public final void drawPolyline(final Point33[] points, final int n, final Transform2 transform,
                                 final Color color, final double width, final DrawMode mode) {
    // The counter is read before it is incremented, so the first call always passes. With
    // reduceFactor 3, calls 0, 3 and 6 are drawn, and calls 1, 2, 4 and 5 only raise culledCount.
    if (callCounter++ % reduceFactor != 0) {
      culledCount++;
      return;
    }
    if (mode == DrawMode.DrawFilled &&
        RenderingHints.VALUE_ANTIALIAS_ON.equals(graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING))) {
      path.reset();
      for (int i = 0; i < n; i++) {
        point.setFrom(points[i]);
        transform.transformInPlace(point);
        // A single point at or below z 0 drops the whole polygon and counts one skip.
        if (point.z <= 0) {
          skippedCount++;
          return;
        }
        if (path.isEmpty()) {
          path.moveTo(point.x, point.y);
        }
        else {
          path.lineTo(point.x, point.y);
        }
      }
      path.closePath();
      fillOrDraw(color, width, true);
      return;
    }
    int numCoords = n;
    // Only DrawClosed adds the closing point here; for n 3 that makes numCoords 4, with index 3
    // repeating index 0.
    final boolean needClose = (mode == DrawMode.DrawClosed &&  n > 2);
    if (needClose) {
      numCoords++;
    }
    if (numCoords > xCoords.length) { // ensure capacity
      int newCapacity = (numCoords >= 2 * xCoords.length) ? numCoords : 2 * xCoords.length;
      xCoords = new int[newCapacity];
      yCoords = new int[newCapacity];
      zCoords = new double[newCapacity];
    }
    // Writes the integer x and y plus the double depth of the first n points into the scratch
    // arrays; the closing entry is copied below.
    transform.transformPoints(points, xCoords, yCoords, zCoords, n);

    boolean isOutside = false;
    // One point at or below zero depth is enough to leave the clipped-polyline path.
    for (int i = 0; i < n; i++) {
      if (zCoords[i] <= 0) {
        isOutside = true;
        break;
      }
    }

    if (needClose) {
      xCoords[n] = xCoords[0];
      yCoords[n] = yCoords[0];
      zCoords[n] = zCoords[0];
    }

    graphics.setColor(color);
    setLineWidth(width);
    if (isOutside) {
      // some points are behind: draw segment by segment
      if (n == 1) {
        // A single point is sent as a zero-length segment so it still goes through the depth test
        // and clipping.
        drawSegment(xCoords[0], yCoords[0], zCoords[0], xCoords[0], yCoords[0], zCoords[0]);
      }
      else {
        // Walks backwards from the last index, drawing i to i-1. For a closed triangle numCoords
        // is 4, and segment 3 to 2 is the closing edge because index 3 repeats index 0.
        for (int i = numCoords - 1; i > 0; i--) {
          drawSegment(xCoords[i], yCoords[i], zCoords[i], xCoords[i - 1], yCoords[i - 1], zCoords[i - 1]);
        }
      }
      return;
    }
    switch (mode) {
      case DrawFilled:
        // A drawn fill without outline ends here. With fillOutline set, it falls through to the
        // polyline call below, which draws the outline and counts the call once as drawn or
        // skipped. A fill that drew nothing is counted as skipped and gets no outline.
        if (ClipTolerance.drawClippedPolygon(graphics, xCoords, yCoords, numCoords, clipRect)) {
          if (!fillOutline) {
            drawnCount++;
            return;
          }
        }
        else {
          skippedCount++;
          return;
        }
      default:
        break;
    }
    if (ClipTolerance.drawClippedPolyline(graphics, xCoords, yCoords, numCoords, clipRect)) {
      drawnCount++;
    }
    else {
      skippedCount++;
    }
  }

  private void drawSegment(final int x1, final int y1, final double z1, final int x2, final int y2, final double z2) {
    // never draw behind
    if (z1 >= 0 && z2 >= 0) {
      // The clip rectangle is passed as its left, right, top and bottom edges; a segment with a
      // negative end depth changes no counter.
      if (ClipTolerance.drawClippedLine(graphics, x1, y1, x2, y2, clipRect.x, clipRect.x + clipRect.width, clipRect.y,
                                        clipRect.y + clipRect.height)) {
        drawnCount++;
      }
      else {
        skippedCount++;
      }
    }
  }

  @Override
  public final void drawShape(final Shape2 shape, final Color color, final double lineWidth) {
    if (callCounter++ % reduceFactor != 0) {
      culledCount++;
      return;
    }

    path.reset();
    // Only the shape's own transform is applied here.
    final Transform2 transform = shape.getTransform();
    PathIterator pathIterator = shape.getShape().getPathIterator(null);
    while (!pathIterator.isDone()) {
      switch (pathIterator.currentSegment(curveCoords)) {
        case PathIterator.SEG_CLOSE:
          path.closePath();
          break;
        case PathIterator.SEG_MOVETO:
          point.x = curveCoords[0];
          point.y = curveCoords[1];
          point.z = 0f;
          transform.transformInPlace(point);
          // A control point with negative z abandons the shape at once, and the partly built path
          // is reset on its next use; a z of exactly 0 is kept.
          if (point.z < 0) {
            skippedCount++;
            return;
          }
          path.moveTo(point);
          break;
        case PathIterator.SEG_LINETO:
          point.x = curveCoords[0];
          point.y = curveCoords[1];
          point.z = 0f;
          transform.transformInPlace(point);
          if (point.z < 0) {
            skippedCount++;
            return;
          }
          path.lineTo(point);
          break;
        case PathIterator.SEG_QUADTO: {
        point.x = curveCoords[0];
        point.y = curveCoords[1];
        point.z = 0f;;
        transform.transformInPlace(point);
        if (point.z < 0) {
          skippedCount++;
          return;
        }
        double ox = point.x;
        double oy = point.y;
        point.x = curveCoords[2];
        point.y = curveCoords[3];
        point.z = 0f;;
        transform.transformInPlace(point);
        if (point.z < 0) {
          skippedCount++;
          return;
        }
        double cx = point.x;
        double cy = point.y;
        path.quadTo(ox, oy, cx, cy);
        break;
      }
        case PathIterator.SEG_CUBICTO: {
          point.x = curveCoords[0];
          point.y = curveCoords[1];
          point.z = 0f;
          transform.transformInPlace(point);
          if (point.z < 0) {
            skippedCount++;
            return;
          }
          double ox1 = point.x;
          double oy1 = point.y;
          point.x = curveCoords[2];
          point.y = curveCoords[3];
          point.z = 0f;
          transform.transformInPlace(point);
          if (point.z < 0) {
            skippedCount++;
            return;
          }
          double ox2 = point.x;
          double oy2 = point.y;
          point.x = curveCoords[4];
          point.y = curveCoords[5];
          point.z = 0f;
          transform.transformInPlace(point);
          if (point.z < 0) {
            skippedCount++;
            return;
          }
          double cx = point.x;
          double cy = point.y;
          path.cubicTo(ox1, oy1, ox2, oy2, cx, cy);
          break;
        }
      }
      pathIterator.next();
    }
    fillOrDraw(color, lineWidth, shape.isFilled());
  }

  /**
   * Fills or Draws the path
   * @param color the color
   * @param width the line width (if path is drawn)
   * @param isFilled whether we have to fill the path or draw it
   */
  private void fillOrDraw(final Color color, final double width, final boolean isFilled) {
    if (path.isEmpty() || !path.intersects(clipRect)) {
      skippedCount++;
      return;
    }

    graphics.setColor(color);
    if (isFilled) {
      graphics.fill(path);
      // The outline after a fill uses whatever stroke is already set, because setLineWidth is only
      // called for paths that are drawn.
      if (fillOutline) {
        graphics.draw(path);
      }
    }
    else {
      setLineWidth(width);
      graphics.draw(path);
    }
    // Counted once per call, whether the path was filled, outlined or drawn.
    drawnCount++;
  }

  @Override
  public final boolean intersects(final Transform2 transform, final Bounds bounds) {
    return !Areas.intersectsBounds(clipRect, transform, bounds);
  }

}
