/*
 * Wraps a character shape as a drawable glyph: the constructor copies the shape's polygon
 * outlines, for the chosen horizontal or vertical variant, into point contours. Drawing either
 * fills the shape's outline or strokes each copied contour, depending on the shape's composite
 * flag.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.fonts.CharShape;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

import unnamed.Vector2;
import unnamed.DrawMode;
import unnamed.Point22;
import unnamed.Transform;

public final class CharGlyph {

  private final Point22[][] contours;
  private final CharShape charShape;
  private final boolean vertical;

  /**
   * Creates a glyph from the contours of the given character shape.
   *
   * @param src      character shape
   * @param vertical whether the vertical variant of the shape is used
   */
  public CharGlyph( CharShape src, boolean vertical) {
    float[][][] fCnt;
    int i;

    charShape = src;

    // When the shape yields no polygons, contours stays null, so draw paints nothing and
    // getContourCount reports zero.
    if((fCnt = src.getPolygons(vertical)).length > 0) {
      contours = new Point22[fCnt.length][];
      for(i = 0; i < fCnt.length; ++i) {
        contours[i] = new Point22[fCnt[i].length];
        for(int j = 0; j < fCnt[i].length; ++j) {
          contours[i][j] = new Point22(fCnt[i][j][0], fCnt[i][j][1]);
        }
      }
    } else {
      contours = null;
    }

    this.vertical = vertical;
  }

  /**
   * The advance comes from the shape for the same vertical choice used at construction.
   */
  public final Vector2 getBounds() {
    return charShape.getAdvance(vertical);
  }

  /**
   * Composite shapes are drawn as one filled outline; other shapes are stroked contour by contour
   * as open polylines.
   */
  public final void draw( Painter g, Transform m, Color color) {
    if(this.contours != null) {
      if(charShape.isComposite()) {
        g.drawShape(charShape.getOutline(vertical), m, color, true);
      } else {
        for(Point22[] contour : contours) {
          g.drawPolyline(contour, contour.length, m, color, DrawMode.DrawOpen);
        }
      }
    }
  }

  final int getContourCount() {
    if(contours != null) {
      return (contours.length);
    }
    return (0);
  }

  /**
   * The outline is shifted by (dx, dy) before iteration, so (2, 3) moves every path point 2 right
   * and 3 up.
   */
  public final PathIterator getPathIterator2( double dx, double dy) {
    if(this.charShape != null) {
      return (charShape.getOutline(this.vertical).getPathIterator(AffineTransform.getTranslateInstance(dx, dy)));
    } else {
      return (null);
    }
  }

  /**
   * Reports the shape's composite flag, which is also what selects the filled branch in draw.
   */
  public final boolean isRegular() {
    return charShape.isComposite();
  }

}
