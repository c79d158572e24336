/*
 * Turns one code point of a TrueType font into a scaled outline with its advance and a cached
 * point count, identical for horizontal and vertical layout.
 */
package de.torrino.dxf.fonts;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import unnamed.ClipState;
import unnamed.Complex;
import unnamed.Interval;
import unnamed.Point2D2;

final class GlyphCharShape extends BasicCharShape
  {
  private final Shape outline;
  private final Complex advance;
  private final int pointCount;

  public GlyphCharShape(TrueTypeFont font, int theChar, double height)
    {
    Font f = font.font;
    char[] chars;
    // Code points above the BMP need a UTF-16 surrogate pair; e.g. U+1F600 gives offset 0xF600,
    // high 0xD83D and low 0xDE00.
    if (theChar >= 0x10000)
      {
      // encode as surrogate pair
      int offset = theChar - 0x10000;
      chars = new char[] { (char) ((offset >>> 10) + 0xD800), (char) ((offset & 0x3FF) + 0xDC00) };
      }
    else
      {
      chars = new char[] { (char) theChar };
      }
    GlyphVector gv = f.createGlyphVector(TrueTypeFont.RENDER_CONTEXT, chars);
    GlyphMetrics gm = gv.getGlyphMetrics(0);

    // Despite its name this is a scale factor of height/144, so height 72 scales outline and
    // advance by 0.5.
    float pointSize = (float) height / 144.0f;
    AffineTransform at = new AffineTransform(TrueTypeFont.FLIP_Y_TRANSFORM);
    // The scale is concatenated after the copied transform, so points are scaled first and then
    // mapped through FLIP_Y_TRANSFORM.
    at.scale(pointSize, pointSize);

    GeneralPath gp = new GeneralPath();
    gp.append(gv.getOutline().getPathIterator(at), false);

    this.outline = gp;
    this.advance = new Point2D2(pointSize * gm.getAdvanceX(), pointSize * gm.getAdvanceY());

    this.pointCount = ClipState.countPoints(outline);
    }

  @Override
  public final boolean isOutlined()
    { return true; }

  @Override
  public final Interval getNestedShape()
    { return null; }

  @Override
  public final Shape getShape(boolean vertical)
    { return outline; }

  @Override
  public final int getPointCount(boolean vertical)
    { return pointCount; }

  @Override
  public final Complex getAdvance(boolean vertical)
    { return advance; }
  }
