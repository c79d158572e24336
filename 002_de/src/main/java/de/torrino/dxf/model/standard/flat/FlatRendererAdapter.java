/*
 * Translates painter calls into calls on a Renderer, applying the per-call Transform to the
 * geometry first. Reused scratch buffers hold the transformed geometry, so a buffer handed to the
 * renderer is overwritten by the next call of the same kind.
 */
package de.torrino.dxf.model.standard.flat;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

import unnamed.ClipState;
import unnamed.Areas;
import unnamed.ClosableContour;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.LinePath;
import unnamed.Point22;
import unnamed.Point2;
import unnamed.Renderer;
import unnamed.Transform;

public final class FlatRendererAdapter implements Painter
  {
  private final Renderer target;

  /**
   * We use one buffer of each type for our rendering.
   * This may not be the best idea, but again, we do not readily support MT.
   */
  private final Line2D.Double line = new Line2D.Double();

  /**
   * Buffer for polylines and other polygons.
   */
  private final ClosableContour polylineBuffer = ClipState.newContour(1024);

  /**
   * Scratch point shared by drawLine and drawPolyline; each input point is copied into it before
   * transforming, leaving the inputs untouched.
   */
  private final Point22 point = new Point22();

  private final LinePath shapeBuffer = Areas.newPath();

  /**
   * Creates the adapter with the given (destination) renderer.
   * @param  target the renderer which receives the drawing calls
   */
  public FlatRendererAdapter(Renderer target)
    {
    this.target = target;
    }

  @Override
  public final void drawLine(Point22 p0, Point22 p1, Transform t, Color c)
    {
    point.set((Point2) p0);
    t.transformInPlace(point);
    // Kept because the scratch point is overwritten by the second endpoint.
    double x0 = point.x, y0 = point.y;
    point.set((Point2) p1);
    t.transformInPlace(point);
    line.setLine(x0, y0, point.x, point.y);

    target.drawLine(line, c, false);
    }

  @Override
  public final void drawPolyline(Point22[] points, int length, Transform t, Color c, DrawMode style)
    {
    polylineBuffer.clear();
    // The buffer is cleared and reused rather than allocated per call.
    polylineBuffer.ensureCapacity(length);
    polylineBuffer.setClosed(style.isClosed());

    for (int i = 0; i < length; i++)
      {
      point.set((Point2) points[i]);
      t.transformInPlace(point);
      polylineBuffer.lineTo(point.x, point.y);
      }

    // A polyline of length 0 draws nothing.
    if (polylineBuffer.size() > 0)
      {
      // When the buffer does not report itself closed, the first point is appended again; e.g. a
      // closed triangle of 3 points sends 4.
      if (style.isClosed() && !polylineBuffer.isClosed())
        {
        point.set((Point2) points[0]);
        t.transformInPlace(point);
        polylineBuffer.lineTo(point.x, point.y);
        }
      target.drawPolyline(polylineBuffer, c, style.isFilled());
      }
    }

  @Override
  public final void drawShape(Shape s, Transform t, Color c, boolean filled)
    {
    // AffineTransform's constructor takes the matrix column by column (m00, m10, m01, m11, m02,
    // m12), hence this order.
    AffineTransform at = new AffineTransform(
      t.getM00(), t.getM10(), t.getM01(), t.getM11(), t.getM02(), t.getM12());

    shapeBuffer.reset();
    shapeBuffer.append(s, false);
    shapeBuffer.transform(at);
    target.drawShape(shapeBuffer, c, filled);
    }

  @Override
  public final void beginClip()
    { target.beginClip(); }

  @Override
  public final void endClip()
    { target.endClip(); }

  /**
   * Never reports clipping, so callers draw every entity.
   */
  @Override
  public final boolean clips(Transform t, Bounds e)
    { return false; }
  }
