/*
 * Acts as a FlatPainter that paints nothing and instead reports whether any drawn geometry touches
 * a clip rectangle. Each draw call maps its input through the given transform, builds a line,
 * contour or path from it, and sets the intersected flag on a hit. The flag is never cleared, so
 * one instance answers for all calls made on it. isClipped lets callers skip entities whose bounds
 * miss the rectangle.
 */
package de.torrino.dxf.model.standard.flat;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import unnamed.Areas;
import unnamed.Bounds;
import unnamed.ClosableShape;
import unnamed.DrawMode;
import unnamed.LinePath;
import unnamed.Point22;
import unnamed.Transform;

/** Class to test whether a shape intersects a given clip rectangle. */
public final class RectIntersectionTester implements FlatPainter {

  private Rectangle2D clipBounds;
  /** flag returned to describe whether this instance has found a line in the clip area */
  boolean intersected = false;

  public RectIntersectionTester(Rectangle2D clipBounds)
  {
    this.clipBounds = clipBounds;
  }

  @Override
  public final void beginClip() { }

  @Override
  public final boolean isClipped(Transform transform, Bounds entityBds)
  {
    // check rough bounds first
    return !Areas.intersectsBounds(clipBounds, transform, entityBds);
  }

  @Override
  public final void endClip() { }

  @Override
  public final void drawLine(Point22 p1, Point22 p2, Transform transform, Color color)
  {
    // the color is not needed here

    p1 = transform.transformPoint(p1);
    p2 = transform.transformPoint(p2);

    Line2D line = new Line2D.Double(p1.x, p1.y, p2.x, p2.y);
    // A hit only sets the flag; a miss leaves an earlier hit in place.
    if(line.intersects(clipBounds)) intersected = true;
  }

  @Override
  public final void drawPolyline(Point22[] points, int nPoints, final Transform transform, Color color, DrawMode mode)
  {
    // One scratch point is refilled and transformed for each vertex, so the caller's points are
    // not changed.
    Point22 pt = new Point22();

    ClosableShape polygon = Areas.newContourBuilder(nPoints);

    for(int i = 0; i < nPoints; i++) {
      pt.setFromPoint2(points[i]);
      transform.transformInPlace(pt);
      polygon.addSegment(pt);
    }
    if(mode.isClosed()) polygon.setClosed(true);

    if(polygon.intersects(clipBounds)) intersected = true;
  }

  @Override
  public final void drawShape(Shape outline, Transform transform, Color color, boolean drawFilled)
  {
    Point22 pt = new Point22();
    double[] c = new double[6];
    LinePath path = Areas.newPath(0);

    // The iterator is taken without a transform; each coordinate is instead mapped with the given
    // transform, one point at a time.
    for (PathIterator pit = outline.getPathIterator(null); !pit.isDone(); pit.next()) {
      switch (pit.currentSegment(c)) {
        case PathIterator.SEG_MOVETO:
          pt.x = c[0];
          pt.y = c[1];
          transform.transformInPlace(pt);
          path.moveTo(pt);
          break;
        case PathIterator.SEG_LINETO:
          pt.x = c[0];
          pt.y = c[1];
          transform.transformInPlace(pt);
          path.lineTo(pt);
          break;
        case PathIterator.SEG_QUADTO:
        {
          pt.x = c[0];
          pt.y = c[1];
          transform.transformInPlace(pt);
          // The mapped control point is saved before pt is reused for the end point, since both go
          // into quadTo together.
          double cx = pt.x;
          double cy = pt.y;
          pt.x = c[2];
          pt.y = c[3];
          transform.transformInPlace(pt);
          path.quadTo(cx, cy, pt.x, pt.y);
        }
        break;
        case PathIterator.SEG_CUBICTO:
        {
          pt.x = c[0];
          pt.y = c[1];
          transform.transformInPlace(pt);
          // Each mapped control point is copied out before pt is refilled, which keeps the three
          // points apart for cubicTo.
          double cx1 = pt.x;
          double cy1 = pt.y;
          pt.x = c[2];
          pt.y = c[3];
          transform.transformInPlace(pt);
          double cx2 = pt.x;
          double cy2 = pt.y;
          pt.x = c[4];
          pt.y = c[5];
          transform.transformInPlace(pt);
          path.cubicTo(cx1, cy1, cx2, cy2, pt.x, pt.y);
        }
        break;
        case PathIterator.SEG_CLOSE:
          path.close();
          break;
      }
    }
    if(path.intersects(clipBounds)) intersected = true;
  }
}
