/*
 * Builds the outline and advance of one character from a TrueType font at a requested size. The
 * constructor maps the character code to a glyph and lays it out as a one-glyph vector. It copies
 * that glyph's outline through a flip and a rescale from the base size 18, then caches the
 * outline, the advance and the subpath count. The getters return these cached values whatever
 * their local flag.
 */
package de.torrino.dxf.fonts;

import java.awt.Shape;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import unnamed.Areas;
import unnamed.ConcreteVector2;
import unnamed.IterablePair;
import unnamed.Vector2;

final class TrueTypeGlyphShape extends BasicCharShape {

  private final Shape outline;
  private final Vector2 metrics;
  private final int outlineHash;

  public TrueTypeGlyphShape(TrueTypeFont font, int charCode, double size)
  {
    final int glyphCode = font.mapper.map(charCode);
    GlyphVector glyphVector = font.font.createGlyphVector(TrueTypeFont.renderContext, new String(toChars(glyphCode)));

    GlyphMetrics glyphMetrics = glyphVector.getGlyphMetrics(0);

    // scale from the base size of 18 to the requested size
    float scaleBack = ((float)size) / 18.0f;

    // The scale is appended after the flip, so points are scaled before they are flipped; for
    // example, size 9 gives scaleBack 0.5, which halves both outline and advance.
    AffineTransform transform = new AffineTransform(TrueTypeFont.flipTransform);
    transform.scale(scaleBack, scaleBack);
    // copy the glyph outline into a plain GeneralPath
    GeneralPath path = new GeneralPath();
    path.append(glyphVector.getOutline().getPathIterator(transform), false);
    outline = path;
    metrics = new ConcreteVector2(
      scaleBack * glyphMetrics.getAdvanceX(),
      scaleBack * glyphMetrics.getAdvanceY()
    );
    // getContourCount returns this subpath count.
    outlineHash = Areas.countSubpaths(outline);
  }

  @Override
  public final boolean isComposite()
  {
    return true;
  }

  @Override
  public final IterablePair getSlant()
  {
    return null;
  }

  @Override
  public final Shape getOutline(boolean local)
  {
    return outline;
  }

  @Override
  public final int getContourCount(boolean local)
  {
    return outlineHash;
  }

  @Override
  public final Vector2 getAdvance(boolean local)
  {
    return metrics;
  }
}
