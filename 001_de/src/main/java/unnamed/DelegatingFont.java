/*
 * Wraps another DxfFont and forwards every font query to it unchanged. The one added method,
 * appendGlyph, copies a character's outline into a GeneralPathShape at a given offset, one path
 * segment at a time. It returns the glyph's advance so the caller can place the next character.
 */
package unnamed;

import de.torrino.dxf.fonts.CharShape;
import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.model.java2d.GeneralPathShape;
import de.torrino.geom.BoundingBox;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Set;

/**
 * Font wrapper which delegates to another font and can append glyph outlines to a path shape.
 */
public final class DelegatingFont implements DxfFont {
  private final DxfFont delegate;

  public DelegatingFont(DxfFont delegate) {
    this.delegate = delegate;
  }

  public final String getFontName() {
    return delegate.getFontName();
  }

  /**
   * Appends the outline of one character to the given path, shifted by atX and atY, and returns its
   * horizontal advance so the caller can place the next character.
   */
  public final float appendGlyph(GeneralPathShape shape, char character, float atX, float atY) {
    // Fetches the glyph at scale 1.0, passing the font's default character as the fallback. The
    // outline therefore comes back at unit size, and only the offset below is applied to it.
    CharShape sourceShape = this.getChar(character, 1.0, this.getDefaultChar(1.0));
    // A pure translation: each coordinate the iterator returns is moved by atX and atY, so that
    // for example a point (0.5, 0) with atX 3 becomes (3.5, 0).
    AffineTransform trafo = AffineTransform.getTranslateInstance(atX, atY);
    // Six slots are enough for the largest segment, a cubic curve with two control points and an
    // end point.
    double[] coords = new double[6];
    PathIterator iter = sourceShape.getPathIterator(trafo);
    while (!iter.isDone()) {
      int type = iter.currentSegment(coords);

      // Each segment type maps to the matching call on the target shape, so the copied path keeps
      // the same move, line, curve and close structure. Any other type code is skipped.
      switch (type) {
        case PathIterator.SEG_MOVETO:
          shape.moveTo(new Point2D.Double(coords[0], coords[1]));
          break;
        case PathIterator.SEG_LINETO:
          shape.lineTo(new Point2D.Double(coords[0], coords[1]));
          break;
        case PathIterator.SEG_QUADTO:
          shape.quadTo(new Point2D.Double(coords[0], coords[1]),
                          new Point2D.Double(coords[2], coords[3]));
          break;
        case PathIterator.SEG_CUBICTO:
          shape.curveTo(new Point2D.Double(coords[0], coords[1]),
                          new Point2D.Double(coords[2], coords[3]),
                          new Point2D.Double(coords[4], coords[5]));
          break;
        case PathIterator.SEG_CLOSE:
          shape.closePath();
          break;
        default:
          break;
      }
      // Advances only after currentSegment has been read, because the iterator reports the segment
      // at its current position.
      iter.next();
    }
    // The glyph's own advance is returned, not atX plus the advance, so the caller has to add it
    // to its current position.
    return sourceShape.getHorizontalAdvance();
  }

  public final CharShape getDefaultChar(double d) {
    return delegate.getDefaultChar(d);
  }

  public final CharShape getChar(char c, double d) {
    return delegate.getChar(c, d);
  }

  public final CharShape getChar(char c, double d, CharShape charshape) {
    return delegate.getChar(c, d, charshape);
  }

  public final double getHorizontalAdvance(double d) {
    return delegate.getHorizontalAdvance(d);
  }

  public final double getVerticalAdvance(double d) {
    return delegate.getVerticalAdvance(d);
  }

  public final BoundingBox getBoundingBox(String s, double d, double d1, double d2, boolean flag) {
    return delegate.getBoundingBox(s, d, d1, d2, flag);
  }

  public final double getAdvance(String s, double d, double d1, double d2, boolean flag) {
    return delegate.getAdvance(s, d, d1, d2, flag);
  }

  public final Set getCharSet() {
    return delegate.getCharSet();
  }

  public final double getSize() {
    return delegate.getSize();
  }

  public final int getFontType() {
    return delegate.getFontType();
  }
}
