package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;

import unnamed.Bounds;
import unnamed.ClosableShape;
import unnamed.ControlPointShape;
import unnamed.DrawMode;
import unnamed.HintApplier;
import unnamed.HintSwitch;
import unnamed.LinePath;
import unnamed.Areas;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform2;

/**
 * Renderer that draws to a Graphics2D and transforms each point itself. A point whose z is
 * negative after transformation counts as clipped.
 */
public final class Java2DRenderer extends BaseRenderer {
  /**
   * The scratch objects below are reused by every draw call, so one renderer must not be used by
   * several threads at once.
   */
  private final Line2D.Double segment = new Line2D.Double();
  private final ClosableShape polyline = Areas.newContourBuilder(1024);
  private final Point33 point = new Point33();
  private final double[] coords = new double[6];
  private final LinePath path = Areas.newPath(0);
  private final boolean clipEnabled;

  public Java2DRenderer(Graphics2D g) {
    this(g, HintSwitch.captureDifferences(g));
  }

  /**
   * Constructs a renderer, using the given device context.
   *
   * @param g     the device to which to draw
   * @param state an applier that ensures a correct {@link Graphics2D} state
   */
  private Java2DRenderer(Graphics2D g, HintApplier state) {
    this(g, state, true);
  }

  private Java2DRenderer(Graphics2D g, HintApplier state, boolean clipEnabled) {
    this(g, state, true, false);
  }

  private Java2DRenderer(Graphics2D g, HintApplier state, boolean clipEnabled, boolean debug) {
    super(g, state, false);
    this.clipEnabled = clipEnabled;
  }

  @Override
  public final void drawLine(Point33 p1, Point33 p2, Transform2 transf, Color color, double width) {
    // Work on a copy so the caller's point is not transformed in place.
    this.point.setFrom(p1);
    transf.transformInPlace(this.point);
    // If either endpoint is clipped, the whole line is dropped; no partial segment is drawn.
    if (this.point.z < 0.0) {
      // clipped => ignore
      return;
    }
    // Keep the start coordinates because the scratch point is overwritten by p2.
    final double startX = this.point.x;
    final double startY = this.point.y;
    this.point.setFrom(p2);
    transf.transformInPlace(this.point);
    if (this.point.z < 0.0) {
      // clipped => ignore
      return;
    }
    this.segment.setLine(startX, startY, this.point.x, this.point.y);
    this.graphics.setColor(color);
    setLineWidth(width);
    this.graphics.draw(this.segment);
  }

  @Override
  public final void drawPolyline(Point33[] vertices, int count, Transform2 transf, Color color, double width, DrawMode mode) {
    this.polyline.reset();
    this.polyline.setClosedAt(count);
    this.polyline.setClosed(mode.isClosed());
    this.graphics.setColor(color);
    setLineWidth(width);
    for (int i = 0; i < count; ++i) {
      this.point.setFrom(vertices[i]);
      transf.transformInPlace(this.point);
      // A clipped vertex splits an outline into separate runs. A filled polygon is dropped
      // entirely, because filling a partial outline would give a different area.
      if (this.point.z < 0.0) {
        // clipped => start new line segment
        if (mode.isFilled()) {
          return;
        }
        // make sure it does not auto-close (would bridge the gap)
        this.polyline.setClosed(false);
        // Flush the run collected before the gap; an empty run draws nothing.
        if (this.polyline.size() > 0) {
          // draw the points
          this.graphics.draw(this.polyline);
          this.polyline.reset();
        }

        continue;
      }
      this.polyline.moveTo(this.point.x, this.point.y);
    }

    if (this.polyline.size() > 0) {
      // Closed mode appends the first vertex again, transformed anew, so the outline ends where it
      // started, unless that vertex is clipped.
      if (mode.isClosed() && this.polyline.size() != 0) {
        // re-add the first point as last
        this.point.setFrom(vertices[0]);
        transf.transformInPlace(this.point);

        if (this.point.z >= 0.0) this.polyline.moveTo(this.point.x, this.point.y);
      }
      if (mode.isFilled()) {
        this.graphics.fill(this.polyline);
      } else {
        this.graphics.draw(this.polyline);
      }
    }
  }

  @Override
  public final void drawShape(Shape2 shape, Color color, double strokeWidth) {
    // transform the shape point by point, giving up as soon as a point is clipped
    this.path.reset();
    final Transform2 t = shape.getTransform();
    // Iterate the untransformed shape; the shape's own transform is applied to every control point
    // below.
    final PathIterator pi = shape.getShape().getPathIterator(null);
    while (!pi.isDone()) {
      switch (pi.currentSegment(this.coords)) {
        case PathIterator.SEG_MOVETO:
          this.point.x = this.coords[0];
          this.point.y = this.coords[1];
          // Control points lie in the z=0 plane before the transform.
          this.point.z = 0;
          t.transformInPlace(this.point);
          // Any clipped control point abandons the whole shape and nothing is drawn, including
          // segments already collected.
          if (this.point.z < 0.0) {
            // clipped => ignore
            return;
          }
          this.path.moveTo(this.point);
          break;
        case PathIterator.SEG_LINETO:
          this.point.x = this.coords[0];
          this.point.y = this.coords[1];
          this.point.z = 0;
          t.transformInPlace(this.point);
          if (this.point.z < 0.0) {
            // clipped => ignore
            return;
          }
          this.path.lineTo(this.point);
          break;
        case PathIterator.SEG_QUADTO: {
          this.point.x = this.coords[0];
          this.point.y = this.coords[1];
          this.point.z = 0;
          t.transformInPlace(this.point);
          if (this.point.z < 0.0) {
            // clipped => ignore
            return;
          }
          // Save the first control point because the scratch point is reused for the end point.
          final double x1 = this.point.x;
          final double y1 = this.point.y;

          this.point.x = this.coords[2];
          this.point.y = this.coords[3];
          this.point.z = 0;
          t.transformInPlace(this.point);
          if (this.point.z < 0.0) {
            // clipped => ignore
            return;
          }
          this.path.quadTo(x1, y1, this.point.x, this.point.y);
          break;
        }
        case PathIterator.SEG_CUBICTO: {
          this.point.x = this.coords[0];
          this.point.y = this.coords[1];
          this.point.z = 0;
          t.transformInPlace(this.point);
          if (this.point.z < 0.0) {
            // clipped => ignore
            return;
          }
          final double x1 = this.point.x;
          final double y1 = this.point.y;

          this.point.x = this.coords[2];
          this.point.y = this.coords[3];
          this.point.z = 0;
          t.transformInPlace(this.point);
          if (this.point.z < 0.0) {
            // clipped => ignore
            return;
          }
          final double x2 = this.point.x;
          final double y2 = this.point.y;

          this.point.x = this.coords[4];
          this.point.y = this.coords[5];
          this.point.z = 0;
          t.transformInPlace(this.point);
          if (this.point.z < 0.0) {
            // clipped => ignore
            return;
          }
          this.path.curveTo(x1, y1, x2, y2, this.point.x, this.point.y);
          break;
        }
        case PathIterator.SEG_CLOSE:
          this.path.close();
          break;
      }
      pi.next();
    }
    this.graphics.setColor(color);
    // The stroke width only matters for outlines; fills ignore it.
    if (shape.isFilled()) {
      this.graphics.fill(this.path);
    } else {
      setLineWidth(strokeWidth);
      this.graphics.draw(this.path);
    }
  }

  /**
   * Checks the given bounds, after being transformed using the given transform,
   * against the clipping area.
   *
   * @param transf the transform to be applied to the bounds
   * @param bounds the bounds to be checked
   * @return {@code true} if clipping is enabled and the transformed bounds do not intersect the clipping area
   */
  @Override
  public final boolean intersects(Transform2 transf, Bounds bounds) {
    // With clipping disabled, this always reports false. Otherwise it returns true when the
    // transformed bounds lie completely outside the current clip of the graphics.
    if (this.clipEnabled) {
      final Shape clip = this.graphics.getClip();
      return !Areas.intersectsBounds(clip, transf, bounds);
    }
    return false;
  }
}
