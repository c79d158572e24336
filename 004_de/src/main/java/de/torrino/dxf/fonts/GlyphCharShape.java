/*
 * Builds the outline and advance of one character from an AWT font, after passing the code through
 * the font's code point mapper. All values are computed once in the constructor and returned
 * unchanged by the getters, whichever reflection flag is passed.
 */
package de.torrino.dxf.fonts;

import java.awt.Shape;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import unnamed.Advance;
import unnamed.AdvanceValue;
import unnamed.Alignment;
import unnamed.ClipMath;

/**
 * A Char that uses a GlyphVector to render it.
 */
final class GlyphCharShape extends BasicCharShape
{
    private final Advance advance;
    private final Shape outline;
    private final int extent;

    public GlyphCharShape(TrueTypeFont font, int code, double size)
    {
        GlyphVector gv = font.awtFont.createGlyphVector(TrueTypeFont.renderContext, toChars(font.codePointMapper.map(code)));
        GlyphMetrics gm = gv.getGlyphMetrics(0);
        // Glyph geometry is scaled from a reference size of 18; a requested size of 9 gives ratio
        // 0.5, halving both outline and advance.
        float ratio = (float)size/18.0F;
        AffineTransform at = new AffineTransform(TrueTypeFont.baseMatrix);
        at.scale(ratio, ratio);
        GeneralPath outline = new GeneralPath();
        outline.append(gv.getOutline().getPathIterator(at), false);
        this.outline = outline;
        advance = new AdvanceValue(ratio*gm.getAdvanceX(), ratio*gm.getAdvanceY());
        // The extent computed here is the value getContourCount returns.
        extent = ClipMath.computeExtent(this.outline);
    }

    @Override
    public final boolean isComposite()
    {
        return true;
    }

    @Override
    public final Alignment getAlignment()
    {
        return null;
    }

    @Override
    public final Shape getShape(boolean xReflected)
    {
        // the same outline is used regardless of reflection
        return outline;
    }

    @Override
    public final int getContourCount(boolean xReflected)
    {
        return extent;
    }

    @Override
    public final Advance getAdvance(boolean xReflected)
    {
        return advance;
    }
}
