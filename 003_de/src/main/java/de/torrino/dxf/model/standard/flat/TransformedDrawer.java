/*
 * Adapts FlatPainter calls to a Painter by mapping all coordinates through the given transform
 * before painting. Lines and polylines are rebuilt point by point in scratch objects. Shapes are
 * copied into a reused path and transformed as a whole. The same scratch objects are refilled on
 * every call, so one instance serves one caller at a time. beginClip and endClip forward to the
 * sink's begin and end, and isClipped culls nothing.
 */
package de.torrino.dxf.model.standard.flat;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

import unnamed.Areas;
import unnamed.Bounds;
import unnamed.ClosableShape;
import unnamed.DrawMode;
import unnamed.LinePath;
import unnamed.Painter;
import unnamed.Point22;
import unnamed.Transform;

/**
 * FlatPainter which applies the transform to all coordinates and passes the results to an underlying Painter.
 */
public final class TransformedDrawer implements FlatPainter {

  private final Painter sink;

  private final Line2D.Double scratchLine = new Line2D.Double();
  /**
   * Reused for every polyline and reset at the start of each drawPolyline call.
   */
  private final ClosableShape polygonBuilder = Areas.newContourBuilder(1024);
  private final Point22 scratchPoint = new Point22();
  private final LinePath pathBuilder = Areas.newPath(0);

  /** Constructor */
  public TransformedDrawer(Painter sink)
  {
    this.sink = sink;
  }

  @Override
  public final void drawLine(Point22 p1, Point22 p2, Transform transform, Color color)
  {
    scratchPoint.setFromPoint2(p1);
    transform.transformInPlace(scratchPoint);
    // The first mapped point is copied out before scratchPoint is refilled for p2.
    double px = scratchPoint.x;
    double py = scratchPoint.y;
    scratchPoint.setFromPoint2(p2);
    transform.transformInPlace(scratchPoint);
    scratchLine.setLine(px, py, scratchPoint.x, scratchPoint.y);
    sink.paintShape(scratchLine, color, false);
  }

  @Override
  public final void drawPolyline(Point22[] points, int nPoints, final Transform transform, Color color, DrawMode mode)
  {
    polygonBuilder.reset();
    polygonBuilder.setClosedAt(nPoints);
    polygonBuilder.setClosed(mode.isClosed());

    for(int i = 0; i < nPoints; i++) {
      scratchPoint.setFromPoint2(points[i]);
      transform.transformInPlace(scratchPoint);
      polygonBuilder.moveTo(scratchPoint.x, scratchPoint.y);
    }

    if(polygonBuilder.size() > 0) {
      // When a closed mode is requested but the builder does not report itself closed, the first
      // point is appended again so the outline ends where it started; an empty polyline paints
      // nothing.
      if(mode.isClosed() && !polygonBuilder.isClosed()) {
        // append one more node
        scratchPoint.setFromPoint2(points[0]);
        transform.transformInPlace(scratchPoint);
        polygonBuilder.moveTo(scratchPoint.x, scratchPoint.y);
      }
      sink.paintShape(polygonBuilder, color, mode.isFilled());
    }
  }

  @Override
  public final void drawShape(Shape outline, Transform transform, Color color, boolean fill)
  {
    // AffineTransform takes its six values column by column (m00, m10, m01, m11, m02, m12), which
    // is why the getters appear interleaved.
    final AffineTransform at = new AffineTransform(transform.getM00(), transform.getM10(),
                                                   transform.getM01(), transform.getM11(),
                                                   transform.getM02(), transform.getM12()
    );
    pathBuilder.clear();
    pathBuilder.append(outline, false);
    pathBuilder.transform(at);
    sink.paintShape(pathBuilder, color, fill);
  }


  @Override
  public final void beginClip()
  {
    sink.begin();
  }

  @Override
  public final void endClip()
  {
    sink.end();
  }

  @Override
  public final boolean isClipped(Transform transform, Bounds entityBds)
  {
    // Always false, so every entity is drawn.
    return false;
  }
}
