package de.torrino.dxf.model.standard.flat;

import unnamed.DrawMode;
import de.torrino.geom.Bounds;
import de.torrino.geom.GeneralShape;
import de.torrino.geom.GeometryTool;
import de.torrino.geom.PolylineShape;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Transformation2D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;

/**
 * An implementation for a 2D drawer
 */
public class GraphicsDrawer2D extends AbstractBasicGraphicsDrawer2D {

  /*
   * A cache for the line to draw
   */
  private final Line2D.Double line = new Line2D.Double();
  /*
   * The current shape
   */
  private final PolylineShape polyline = GeometryTool.createPolyline(1024);
  /*
   * The current point to transform
   */
  private final Point2D point = new Point2D();
  /**
   * The shape's coordinates
   */
  private final double[] coords = new double[6];
  /**
   * A general shape
   */
  private final GeneralShape shape = GeometryTool.createGeneralShape(0);
  /**
   * true means enable clipping for this drawer
   */
  private final boolean clipEnabled;

  /**
   * Create a new GraphicsDrawer2D with high render quality
   * and antialiasing
   *
   * @param g2D the graphics to use
   */
  public GraphicsDrawer2D(Graphics2D g2D) {
    this(g2D, RENDER_NICE, true, true);
  }

  /**
   * Create a new GraphicsDrawer2D with clipping enabled
   *
   * @param g2D the graphics to use
   * @param quality the render quality
   * @param antiAliasing antialiasing setting
   */
  public GraphicsDrawer2D(Graphics2D g2D, RenderQuality quality, boolean antiAliasing) {
    this(g2D, quality, antiAliasing, true);
  }

  /**
   * Create a new graphics drawer for 2D
   *
   * @param g2D    the graphics to use
   * @param quality the render quality
   * @param antiAliasing antialiasing setting
   * @param clipEnabled true enables clipping
   */
  public GraphicsDrawer2D(Graphics2D g2D, RenderQuality quality, boolean antiAliasing, boolean clipEnabled) {
    super(g2D, quality, antiAliasing);
    this.clipEnabled = clipEnabled;
  }

  /**
   * Draw a line
   */
  public void drawLine(Point2D from, Point2D to, Transformation2D trafo, Color c) {
    double x;
    double y;

    point.setFrom(from);
    trafo.transform(point);
    // The first end point is saved before point is reused for the second.
    x = point.x;
    y = point.y;

    point.setFrom(to);
    trafo.transform(point);

    line.setLine(x, y, point.x, point.y);
    g.setColor(c);
    g.draw(line);
  }

  /**
   * Draw a polyline.
   *
   * @param pts   the points to draw
   * @param trafo the tranformation to apply
   */
  public void drawPolyline(final Point2D pts[], int maxPoints,
                           Transformation2D trafo, Color c, DrawMode polylineType) {

    polyline.reset();
    // Reset and capacity are set before the fill, since the polyline object is shared between
    // calls.
    polyline.adjustCapacity(maxPoints);
    polyline.setClosed(polylineType.isClosed());
    g.setColor(c);
    for (int i = 0; i < maxPoints; i++) {
      point.setFrom(pts[i]);
      trafo.transform(point);
      polyline.addVertex(point.x, point.y);
    }

    // With no points nothing is drawn, not even the color change's effect on output.
    if (polyline.getNumberVertices() > 0) {

      // If the shape does not report itself closed, the first point is appended again to close it.
      if (polylineType.isClosed() && !polyline.isClosed()) {
        point.setFrom(pts[0]);
        trafo.transform(point);
        polyline.addVertex(point.x, point.y);
      }

      if (polylineType.isFilled()) {
        g.fill(polyline);
      } else {
        g.draw(polyline);
      }
    }
  }

  /*
   * All transformations done here!
   */
  public void drawShape(Shape shapeToDraw, Transformation2D trafo, Color c, boolean fill) {
    shape.reset();
    // Each control point is transformed on its own, so curves stay curves under the
    // transformation.
    PathIterator pi = shapeToDraw.getPathIterator(null);
    while (!pi.isDone()) {
      switch (pi.currentSegment(coords)) {
        case PathIterator.SEG_MOVETO:
          point.x = coords[0];
          point.y = coords[1];
          trafo.transform(point);
          shape.moveTo(point);
          break;
        case PathIterator.SEG_LINETO:
          point.x = coords[0];
          point.y = coords[1];
          trafo.transform(point);
          shape.lineTo(point);
          break;
        case PathIterator.SEG_QUADTO:
          point.x = coords[0];
          point.y = coords[1];
          trafo.transform(point);
          // The first control point is saved because point is reused for the next one.
          double x = point.x;
          double y = point.y;
          point.x = coords[2];
          point.y = coords[3];
          trafo.transform(point);
          shape.quadTo(x, y, point.x, point.y);
          break;
        case PathIterator.SEG_CUBICTO:
          point.x = coords[0];
          point.y = coords[1];
          trafo.transform(point);
          x = point.x;
          y = point.y;
          point.x = coords[2];
          point.y = coords[3];
          trafo.transform(point);
          double x2 = point.x;
          double y2 = point.y;
          point.x = coords[4];
          point.y = coords[5];
          trafo.transform(point);
          shape.curveTo(x, y, x2, y2, point.x, point.y);
          break;
        case PathIterator.SEG_CLOSE:
          shape.closePath();
          break;
        // Unknown segment types are skipped.
        default:  // be graziöse und ignoriere
          break;
      } // switch
      pi.next();
    } // while

    g.setColor(c);
    if (fill) g.fill(shape);
    else g.draw(shape);
  }

  /**
   * Check whether a bounding box lies complete outside of the visible area
   *
   * @param trafo  the transformaation
   * @param bounds the (untransformed) bound
   *
   * @return true only if it does not intersect the visible area
   */
  public boolean isClipped(Transformation2D trafo, Bounds bounds) {
    if (clipEnabled) {
      // With clipping disabled nothing is ever reported as clipped, so everything is drawn.
      return !GeometryTool.intersects(g.getClip(), trafo, bounds);
    } else return false;
  }
}
