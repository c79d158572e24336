package de.torrino.dxf.model.standard.flat;

/**
 * Closed polyline; both constructors force isClosed.
 */
public class DrawPolygon2D extends DrawLines2D {
  public DrawPolygon2D() {
    isClosed = true;
  }

  /**
   * Creates a new polygon. Initially, space is reserved for the specified amount of points,
   * but more points can be added.
   *
   * @param nrPoints the number of points for which space shall initially be reserved.
   */
  public DrawPolygon2D(int nrPoints) {
    super(nrPoints);
    isClosed = true;
  }
}
