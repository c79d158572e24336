/*
 * Acts as a painter that draws nothing and only records whether any geometry, after its transform,
 * touches a clip rectangle. Each draw call builds a test geometry in transformed coordinates and
 * sets the hit flag on intersection, ignoring colors and fill. The flag is only ever set, never
 * cleared here, so one instance answers for a whole sequence of draw calls.
 */
package de.torrino.dxf.model.standard.flat;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import unnamed.Areas;
import unnamed.ClosableShape;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.LinePath;
import unnamed.Point22;
import unnamed.Point2;
import unnamed.Transform;

/**
 * Implementation of a painter which does only test, if a given shape is
 * clipped against a given rect or not.
 *
 * This is *not* used to draw anything!
 *
 */
public final class ClipTester implements Painter
  {
  /**
   * Read by code in this package after painting; since it is never reset, each independent test
   * needs a fresh instance.
   */
  boolean hit = false;
  private Rectangle2D clipRect;

  public ClipTester(Rectangle2D clipRect)
    {
    this.clipRect = clipRect;
    }

  @Override
  public final void drawLine(Point22 p0, Point22 p1, Transform t, Color c)
    {
    Point22 t0 = t.transformPoint(p0);
    Point22 t1 = t.transformPoint(p1);

    Line2D.Double test = new Line2D.Double(t0.x, t0.y, t1.x, t1.y);
    // Line2D.intersects also counts a segment lying fully inside the rectangle as a hit.
    if (test.intersects(clipRect)) hit = true;
    }

  @Override
  public final void drawPolyline(Point22[] polyline, int length, Transform t, Color c, DrawMode style)
    {
    Point22 tmp = new Point22();
    ClosableShape test = Areas.newContourBuilder(length);

    for (int i = 0; i < length; i++)
      {
      // The scratch point is reused for every vertex, so the input points stay untouched.
      tmp.set((Point2) polyline[i]);
      t.transformInPlace(tmp);
      test.addSegment(tmp);
      }

    // Only the closed flag of the draw mode is passed on to the test contour.
    if (style.isClosed()) test.setClosed(true);

    if (test.intersects(clipRect)) hit = true;
    }

  @Override
  public final void drawShape(Shape outline, Transform t, Color color, boolean filled)
    {
    Point22 tmp = new Point22();
    double crds[] = new double[6];
    LinePath test = Areas.newPath();

    // putting the outline into the test shape
    PathIterator pi = outline.getPathIterator(null);
    // Every point of a segment, control points included, goes through the transform individually
    // before being added to the test path.
    while (!pi.isDone())
      {
      switch (pi.currentSegment(crds))
        {
        case PathIterator.SEG_MOVETO:
          tmp.x = crds[0]; tmp.y = crds[1];
          t.transformInPlace(tmp);
          test.moveTo(tmp);
          break;
        case PathIterator.SEG_LINETO:
          tmp.x = crds[0]; tmp.y = crds[1];
          t.transformInPlace(tmp);
          test.lineTo(tmp);
          break;
        case PathIterator.SEG_QUADTO:
          tmp.x = crds[0]; tmp.y = crds[1];
          t.transformInPlace(tmp);
          // Saved because tmp is overwritten by the next point of the same segment.
          double x1 = tmp.x, y1 = tmp.y;
          tmp.x = crds[2]; tmp.y = crds[3];
          t.transformInPlace(tmp);
          test.quadTo(x1, y1, tmp.x, tmp.y);
          break;
        case PathIterator.SEG_CUBICTO:
          tmp.x = crds[0]; tmp.y = crds[1];
          t.transformInPlace(tmp);
          double x12 = tmp.x, y12 = tmp.y;
          tmp.x = crds[2]; tmp.y = crds[3];
          t.transformInPlace(tmp);
          double x2 = tmp.x, y2 = tmp.y;
          tmp.x = crds[4]; tmp.y = crds[5];
          t.transformInPlace(tmp);
          test.cubicTo(x12, y12, x2, y2, tmp.x, tmp.y);
          break;
        case PathIterator.SEG_CLOSE:
          test.close();
          break;
        default:
          break;
        }
      pi.next();
      }

    if (test.intersects(clipRect)) hit = true;
    }

  @Override
  public final void beginClip()
    { }

  @Override
  public final void endClip()
    { }

  @Override
  public final boolean clips(Transform t, Bounds e)
    {
    // Reports clipping when the transformed bounds miss the rectangle, letting callers skip the
    // detailed per-shape test.
    return !Areas.intersectsBounds(clipRect, t, e);
    }
  }
