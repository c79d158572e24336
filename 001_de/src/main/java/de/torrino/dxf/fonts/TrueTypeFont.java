/*
 * Adapts a java.awt.Font to the DxfFont interface so that Java fonts can stand in for DXF fonts.
 * Each character request builds a GlyphCharShape from a one-glyph GlyphVector, and each metric
 * query derives the font at the requested size. Every size is first multiplied by sizeFactor.
 * Below a scaled size of 10, metrics are measured at 10 points and scaled linearly by size/10.
 * Glyph outlines reach callers through path iterators that mirror the y axis; the containment and
 * bounds methods use the unmirrored outline.
 */
package de.torrino.dxf.fonts;

import de.torrino.geom.BoundingBox;
import de.torrino.trafo.Point2D;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.Set;

/**
 * A Java font (no file) used as a DXF font.
 */
public class TrueTypeFont implements DxfFont
{
    /**
     * Negates y so that Java2D glyph outlines, whose y grows downward from the baseline, come out
     * with y pointing up.
     */
    private final static AffineTransform flipY = AffineTransform.getScaleInstance(1.0, -1.0);
    /**
     * Every public size argument is multiplied by this before use; for example, size 10 becomes 13
     * points. It is static and not final, so all instances share one value.
     */
    private static float sizeFactor = 1.3f;

    private final class GlyphCharShape extends BasicCharShape
    {
        private final char character;
        private final GlyphVector glyphVector;
        private final GlyphMetrics glyphMetrics;
        private final Shape outline;

        /**
         * The size arrives already multiplied by sizeFactor from getChar. The render context uses
         * an identity transform, no antialiasing and fractional metrics, the same settings as the
         * shared renderContext.
         */
        public GlyphCharShape(char c, double size)
        {
            this.character = c;
            FontRenderContext frc = new FontRenderContext(null, false, true);
            this.glyphVector = font.deriveFont((float) size).createGlyphVector(frc, new char[] { character });
            // Index 0 is used because the vector holds exactly one glyph.
            this.glyphMetrics = glyphVector.getGlyphMetrics(0);
            // The outline is kept in glyph space, unflipped, so the contains, intersects and
            // bounds methods answer in y-down coordinates.
            this.outline = glyphVector.getOutline();
        }

        public final char getCharacter()
        {
            return character;
        }

        public final float getHorizontalAdvance()
        {
            // The advance comes from the glyph of the derived font, so it is already in scaled
            // units.
            return glyphMetrics.getAdvanceX();
        }

        public final float getVerticalAdvance()
        {
            return glyphMetrics.getAdvanceY();
        }

        public final boolean isFilled()
        {
            return true;
        }

        public final boolean contains(double x, double y)
        {
            return outline.contains(x, y);
        }

        public final boolean contains(double x, double y, double w, double h)
        {
            return outline.contains(x, y, w, h);
        }

        public final boolean intersects(double x, double y, double w, double h)
        {
            return outline.intersects(x, y, w, h);
        }

        public final Rectangle getBounds()
        {
            return outline.getBounds();
        }

        public final boolean contains(java.awt.geom.Point2D p)
        {
            return outline.contains(p);
        }

        public final Rectangle2D getBounds2D()
        {
            return outline.getBounds2D();
        }

        public final boolean contains(Rectangle2D r)
        {
            return outline.contains(r);
        }

        public final boolean intersects(Rectangle2D r)
        {
            return outline.intersects(r);
        }

        public final PathIterator getPathIterator(AffineTransform at)
        {
            // The flip and the caller's transform are combined by applyFlip.
            return outline.getPathIterator(applyFlip(at));
        }

        private static AffineTransform applyFlip(AffineTransform at)
        {
            // localAt is flipY times at, so a point first goes through the caller's transform and
            // is then mirrored. For example, with a translation of (5,3), the outline point (1,-2)
            // becomes (6,1) and then (6,-1). With a null transform, the same point becomes (1,2).
            AffineTransform localAt = new AffineTransform(flipY);
            if ( at != null )
            {
                localAt.concatenate(at);
            }
            return localAt;
        }

        public final PathIterator getPathIterator(AffineTransform at, double flatness)
        {
            return outline.getPathIterator(applyFlip(at), flatness);
        }
    }

    private final String fontName;
    private final Font font;

    public TrueTypeFont(String fontName, Font font)
    {
        this.fontName = fontName;
        this.font = font;
    }

    public String getFontName()
    {
        return fontName;
    }

    public Font getBasicFont()
    {
        return font;
    }

    public CharShape getDefaultChar(double size)
    {
        return getChar('?', size);
    }

    public CharShape getChar(char ch, double size)
    {
        // A new shape is built on every call, with no caching, so the result is never null.
        return new GlyphCharShape(ch, size * sizeFactor);
    }

    public CharShape getChar(char c, double size, CharShape defaultChar)
    {
        CharShape charShape = getChar(c, size);
        if ( charShape == null )
        {
            charShape = defaultChar;
        }
        return charShape;
    }


    /**
     * This context is shared by the font-level metric methods below.
     */
    private static final FontRenderContext renderContext = new FontRenderContext(null, false, true);

    public double getHorizontalAdvance(double size)
    {
        size *= sizeFactor;
        // For example, size 5 scales to 6.5, so the result is the maximum character width at 10
        // points times 0.65.
        if ( size < 10 )
        {
            return size / 10 * font.deriveFont(10f).getMaxCharBounds(renderContext).getWidth();
        }
        else
        {
            final Font derivedFont = font.deriveFont((float) size);
            final Rectangle2D bounds = derivedFont.getMaxCharBounds(renderContext);
            return bounds.getWidth();
        }
    }

    public double getVerticalAdvance(double size)
    {
        // This uses the same small-size scaling as getHorizontalAdvance, applied to the maximum
        // character height.
        size *= sizeFactor;
        if ( size < 10 )
        {
            return size / 10 * font.deriveFont(10f).getMaxCharBounds(renderContext).getHeight();
        }
        else
        {
            final Font derivedFont = font.deriveFont((float) size);
            final Rectangle2D bounds = derivedFont.getMaxCharBounds(renderContext);
            return bounds.getHeight();
        }
    }

    public BoundingBox getBoundingBox(String s, double size, double sinA, double cosA, boolean isVertical)
    {
        size *= sizeFactor;
        // The box gets two points built from the string's visual bounds. y is negated because
        // those bounds lie above the baseline at negative y. For bounds x=0, y=-9, width 20 and
        // height 12, the points are (0,9) and (20*sinA*cosA,-3). In the small-size branch, each
        // coordinate is also multiplied by size/10.
        final BoundingBox result = new BoundingBox();
        if ( size < 10 )
        {
            Font localFont = font.deriveFont(10f);
            final GlyphVector gv = localFont.createGlyphVector(renderContext, s);
            final Rectangle2D visualBounds = gv.getVisualBounds();
            double localSize = size / 10.0;
            result.add(new Point2D(
                    localSize * (visualBounds.getX()),
                    localSize * -(visualBounds.getY())));
            result.add(new Point2D(
                    localSize * (visualBounds.getX() + visualBounds.getWidth()*sinA*cosA),
                    localSize * (-visualBounds.getY() - visualBounds.getHeight())));
        }
        else
        {
            Font localFont = font.deriveFont((float) size);
            final GlyphVector gv = localFont.createGlyphVector(renderContext, s);
            final Rectangle2D visualBounds = gv.getVisualBounds();
            result.add(new Point2D(
                    (visualBounds.getX()),
                    -(visualBounds.getY())));
            result.add(new Point2D(
                    (visualBounds.getX() + visualBounds.getWidth()*sinA*cosA),
                    (-visualBounds.getY() - visualBounds.getHeight())));
        }
        return result;
    }

    /**
     * Horizontal text gives logical width times cosA times sinA; vertical text gives logical
     * height times cosA. Small sizes are scaled from 10 point.
     */
    public double getAdvance(String s, double size, double sinA, double cosA, boolean isVertical)
    {
        size *= sizeFactor;
        // The comparison uses the scaled size. For example, size 7 becomes 9.1 and takes this
        // branch, while size 8 becomes 10.4 and takes the other.
        if ( size < 10 )
        {
            Font localFont = font.deriveFont((float) 10);
            final GlyphVector gv = localFont.createGlyphVector(renderContext, s);
            final Rectangle2D logicalBounds = gv.getLogicalBounds();
            if ( isVertical )
                return size / 10.0 * logicalBounds.getHeight() * cosA;
            else
                return size / 10.0 * logicalBounds.getWidth() * cosA * sinA;
        }
        else
        {
            Font localFont = font.deriveFont((float) size);
            final GlyphVector gv = localFont.createGlyphVector(renderContext, s);
            final Rectangle2D logicalBounds = gv.getLogicalBounds();
            if ( isVertical )
                return logicalBounds.getHeight() * cosA;
            else
                return logicalBounds.getWidth() * cosA * sinA;
        }
    }

    public Set getCharSet()
    {
        throw new RuntimeException("getCharSet() is not yet implemented for TrueTypeFont!");
    }

    public double getSize()
    {
        // This returns the base font's own size, not multiplied by sizeFactor.
        return font.getSize2D();
    }

    public int getFontType()
    {
        return 2;
    }
}
