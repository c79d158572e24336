package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.fonts.CharShape;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Transformation2D;

import java.awt.Color;

/**
 * A character of a font in the flat model.
 * Does not know its own font size.
 */
public class DrawChar2D {
  /** Line points of the character, one array per line. */
  Point2D[][] points;
  /** The horizontal position increment. */
  float hAdvance;
  /** The vertical position increment for a line feed. */
  float vAdvance;
  /** The number of lines of the character. */
  int nrLines;
  private final CharShape charShape;

  public DrawChar2D(CharShape ch) {
    this.charShape = ch;
    float[][][] lines;
    if ((lines = ch.getPolygons(false)) != null && lines.length > 0) {
      points = new Point2D[lines.length][];
      for (int i = 0; i < lines.length; i++) {
        points[i] = new Point2D[lines[i].length];
        for (int j = 0; j < lines[i].length; j++)
          points[i][j] = new Point2D(lines[i][j][0], lines[i][j][1]);
      }
      nrLines = lines.length;
    }
    this.hAdvance = (float) ch.getAdvance(false).getX();
    this.vAdvance = (float) ch.getAdvance(true).getY();
  }

  /**
   * Draws this character.
   * @param drawer the drawer
   * @param trafo the transformation to the drawer
   * @param color the color
   */
  public void draw(Drawer2D drawer, Transformation2D trafo, Color color) {
    if (points != null) {
      drawer.drawShape(charShape.getOutline(false), trafo, color, charShape.isComposite());
    }
  }

  /**
   * Calcs and updates Bounds
   * @param bounds Bounds to be updated
   * @param trafo an initial Trafo, or null
   * @return the number of points
   */
  public int calcBounds(Bounds bounds, Transformation2D trafo) {
    int nr = 0;
    if (points != null) {
      for (int i = 0; i < points.length; i++) {
        nr += points[i].length;
        for (int j = 0; j < points[i].length; j++)
          bounds.add(trafo == null ? points[i][j] : trafo.mult(points[i][j]));
      }
    }
    return nr;
  }
}
