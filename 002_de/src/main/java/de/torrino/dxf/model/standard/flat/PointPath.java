/*
 * A growable list of 2D points that is drawn as an open or closed polyline, collects vertices from
 * point sinks, and reports its points for hit testing. Points come in through acceptPoint,
 * acceptRange or addPoint, which drop exact repeats of the previous point; finish closes the path,
 * and updateView rewrites the stored points in place.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Color2;

import java.awt.Color;

import unnamed.ColorStyleBase;
import unnamed.DrawMode;
import unnamed.CurveSink;
import unnamed.EntityAttributes;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.Transform;

public class PointPath extends Element implements FlatFilter {

  /**
   * Only the first pointCount entries are valid; the array can be longer or null.
   */
  protected Point22[] points;
  protected int pointCount;
  protected boolean closed;

  static {
    // parses the Java version; the result is not used any further
    String ver = System.getProperty("java.version");
    if (ver != null) {
      int ind0, ind1;

      if ((ind0 = ver.indexOf('.')) > 0) {
        try {
          if (Integer.parseInt(ver.substring(0, ind0)) == 1 &&
                  ((ind1 = ver.indexOf('.', ind0 + 1)) > 0)) {
            Integer.parseInt(ver.substring(ind0 + 1, ind1));
          }
        } catch (NumberFormatException nfe) {
        }
      }
    }
  }

  public PointPath() {
  }


  /**
   * A capacity of zero or less leaves the array null until the first point is added.
   */
  public PointPath( int capa) {

    if (capa > 0) {
      points = new Point22[capa];
    }
  }


  /**
   * Nothing is drawn when the style rejects the resolved layer; the colour is resolved for the
   * style's visibility mode.
   */
  @Override
  public void drawEntity( ColorStyleBase primStyle, Painter g, Transform m, EntityAttributes lProto) {
    DxfLAYER x;

    if (!primStyle.accepts(x = lProto.resolveLayer(this))) {
      return;
    }

    Color2 y;

    y = lProto.resolveColor(primStyle.getVisibilityMode(), this);

    g.drawPolyline(points, pointCount, m, primStyle.resolveColor(y, x), closed ? DrawMode.DRAW_CLOSED : DrawMode.DRAW_OPEN);
  }


  /**
   * Draws only when colState is 0 and there is at least one point.
   */
  @Override
  public final void drawEntityAt( ColorStyleBase primStyle, Painter g, Transform m, EntityAttributes lProto, int colState, int style) {
    if (colState == 0) {
      DxfLAYER x;

      if (!primStyle.accepts(x = lProto.resolveLayer(this))) {
        return;
      }

      Color c = primStyle.resolveColor(lProto.resolveColor(primStyle.getVisibilityMode(), this), x);

      if (this.pointCount > 0) {
        g.drawPolyline(this.points, this.pointCount, m, c, this.closed ? DrawMode.DRAW_CLOSED : DrawMode.DRAW_OPEN);
      }
    }
  }


  @Override
  public final boolean acceptPoint( Point22 aPoint) {
    return addPoint(aPoint.x, aPoint.y);
  }

  /**
   * The z coordinate is dropped.
   */
  @Override
  public final boolean acceptRange( Point33 ptr) {
    return addPoint(ptr.x, ptr.y); // ignore z
  }


  /**
   * Returns false and stores nothing when the point equals the previous one exactly.
   */
  public final boolean addPoint( double x, double y) {
    Point22[] pb;

    if (points == null) {
      points = new Point22[2];
    } else {
      if ((pointCount > 0) && (points[pointCount - 1].x == x) && (points[pointCount - 1].y == y)) {
        return false;
      } else if (pointCount == points.length) {
        pb = new Point22[2 * points.length];

        System.arraycopy(points, 0, pb, 0, points.length);
        points = pb;
      }
    }

    points[pointCount++] = new Point22(x, y);

    return true;
  }


  /**
   * An empty path stays open.
   */
  @Override
  public final void finish() {
    if (pointCount > 0) {
      closed = true;
    }
  }


  /**
   * Feeds every point to func, transformed when m is given, and returns the number of segments.
   */
  @Override
  public final int hitTest( ColorStyleBase colorCtx, CurveSink func, Transform m, DxfLAYER x, boolean checkVisible) {

    if (checkVisible && !isVisibleIn(colorCtx.getVisibilityMode(), colorCtx, x)) {
      return 0;
    }

    if (m == null) {
      for (int i = 0; i < pointCount; ++i) {
        func.addPoint(points[i]);
      }
    } else {
      for (int i = 0; i < pointCount; ++i) {
        func.addPoint(m.transformPoint(points[i]));
      }
    }

    // Four points give 3 segments when open and 4 when closed; zero or one point is returned as
    // is.
    if (pointCount > 1) {
      return pointCount - ((closed ? 0 : 1));
    } else {
      return pointCount;
    }
  }


  /**
   * Mutates the stored points, so each call applies m on top of any earlier view transform.
   */
  @Override
  public final void updateView( Transform m) {
    for (int i = 0; i < pointCount; ++i) {
      m.transformInPlace(points[i]);
    }
  }
}
