package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation2D;

import unnamed.DrawMode;
import unnamed.LineStyleCache;

/**
 * Polyline of 2D points, open or closed. Only the first nrPoints entries of line are valid; the
 * array grows by doubling.
 */
public class DrawLines2D extends AbstractDrawAble2D {
  protected Point2D[] line;
  protected int nrPoints;
  protected boolean isClosed;

  public DrawLines2D() {
  }

  /**
   * Creates a new line. Initially, space is reserved for the specified amount of points,
   * but more points can be added.
   *
   * @param nrPoints the number of points for which space shall initially be reserved.
   */
  public DrawLines2D(int nrPoints) {
    if (nrPoints > 0)
      line = new Point2D[nrPoints];
  }

  public void draw(ViewTraits viewTraits, Drawer2D target, Transformation2D transformation,
                   DxfLAYER defaultLayer, short parentColor) {
    if (!isVisible(viewTraits, defaultLayer))
      return;
    if (nrPoints > 0) {
      short nativeColor = calcColor(parentColor, defaultLayer);
      DxfLAYER layer = getCorrectLayer(defaultLayer);
      target.drawPolyline(line, nrPoints, transformation,
              viewTraits.getColor(nativeColor, layer),
              isClosed ? DrawMode.DrawClosed : DrawMode.DrawOpen);
    }
  }

  /**
   * A single line counts as one item, so it is drawn only when no skips remain.
   */
  public void draw(ViewTraits viewTraits, Drawer2D target, Transformation2D transformation,
                   DxfLAYER defaultLayer, short parentColor, int stillToSkip, int everyNth) {
    if (stillToSkip == 0)
      draw(viewTraits, target, transformation, defaultLayer, parentColor);
  }

  /**
   * Adds a new point to this line.
   * @param pt the point to add
   * @return false if it is the same as the last point in the line and so is not added
   */
  public boolean addPoint(Point2D pt) {
    return addPoint(pt.x, pt.y);
  }

  /**
   * Adds the x and y of a point to this line; z is dropped.
   * @param pt the point to add
   * @return false if it is the same as the last point in the line and so is not added
   */
  public boolean addPoint(Point3D pt) {
    return addPoint(pt.x, pt.y);
  }

  /**
   * Adds a new point to this line, given by its cartesian coordinates.
   * @return false if it is the same as the last point in the line and so is not added
   */
  public boolean addPoint(double x, double y) {
    if (line == null) {
      line = new Point2D[2];
    } else {
      if (nrPoints > 0 && line[nrPoints - 1].x == x && line[nrPoints - 1].y == y) {
        return false;
      }
      if (nrPoints == line.length) {
        Point2D[] nl = new Point2D[2 * line.length];
        System.arraycopy(line, 0, nl, 0, line.length);
        line = nl;
      }
    }
    line[nrPoints++] = new Point2D(x, y);
    return true;
  }

  /**
   * Closes the line, if it's not yet closed.
   */
  public void close() {
    if (nrPoints > 0)
      isClosed = true;
  }

  public int calcBounds(LayerVisibilityInitiate lvi, Bounds bounds, Transformation2D transformation,
                        DxfLAYER defaultLayer, boolean checkVisible) {
    if (checkVisible && !isVisible(lvi, defaultLayer))
      return 0;
    for (int i = 0; i < nrPoints; i++) {
      bounds.add(transformation == null ? line[i] : transformation.mult(line[i]));
    }
    // The segment count: 4 points give 3 when open and 4 when closed.
    return nrPoints > 1 ? nrPoints - (isClosed ? 0 : 1) : nrPoints;
  }

  /**
   * Moves the stored points in place.
   */
  public void transformBy(Transformation2D trafo) {
    for (int i = 0; i < nrPoints; i++) {
      trafo.transform(line[i]);
    }
  }

  /**
   * An empty line compiles to null, which a parent set's compile drops.
   */
  public AbstractDrawAble2D compile(Transformation2D trafo, LineStyle style, LineStyleCache cache) {
    if (nrPoints == 0)
      return null;
    return super.compile(trafo, style, cache);
  }
}
