package de.torrino.dxf.fonts;

import de.torrino.util.debug.Debug;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Set;

import unnamed.BoundingBox;
import unnamed.Complex;
import unnamed.Point2D2;

/**
 * An object that represents a true type font loaded in Java in terms of a
 * dxf font information.
 * 
 */
public class TrueTypeFont implements DxfFont
{
    /**
     * Mirrors the y axis; AWT's y grows downward.
     */
    static final AffineTransform FLIP_Y_TRANSFORM = AffineTransform.getScaleInstance(1, -1);

    private final String fontName;
    final Font font;
    
    private final double scale;

    /**
     * Identity transform with antialiasing and fractional metrics, shared by all measurements.
     */
    static final FontRenderContext RENDER_CONTEXT = new FontRenderContext(null, true, true);

    // --- constructors ------------------------------------------------------

    public TrueTypeFont(String fontName, Font font)
    {
        super();
        this.fontName = fontName;
        // The base font is fixed at 144 points; the metric methods divide by 144 to get values per
        // unit of size.
        this.font = font.deriveFont(144f);

        double m2ys;
        // Measures the outline of 'M' at 144 to find the factor that makes an 'M' as high as the
        // requested height.
        GlyphCharShape m = new GlyphCharShape(this, 'M', 144);
        Shape ms = m.getAwtShape(false);
        if ((m2ys = ms.getBounds2D().getHeight()) > 0)
        {
            // scale needed to get a 1:1 relation of 'M' to the fonts size:
            double scale = this.font.getSize2D() / m2ys;
            // E.g. an 'M' 100 units high gives 144/100 = 1.44. Results outside 0.9..1.7, or an
            // empty outline, use 1.2 instead.
            if ((scale < 0.9) || (scale > 1.7))
            {
            	// unstable scale value: take a default
            	scale = 1.2;
            }
            this.scale = scale;
        }
        else
        {
            this.scale = 1.2;
        }
    }
    
    // --- DxfFont interface -------------------------------------------------
    /**
     * Returns the name of this font.
     * @return the name of this font.
     */
    @Override
    public final String getName()
    {
        return this.fontName;
    }
    
    /**
     * Returns a character of this font.
     * Currently the result is unspecified for Unicode characters or other
     * unsupported or no existent character positions in the font.
     * @param height the desired height of the character.
     * @return the requested character as character shape.
     */
    @Override
    public final CharShape getCharShape(final double height)
    {
        // Without a character position this always gives the '?' glyph.
        return getCharShapeAt('?', height);
    }

    /**
     * Returns a character of this font.
     * @param index the position of the requested character in the font.
     * @param height the desired height of the character.
     * @return the requested character as character shape.
     * @see #getCharShape(double)
     */
    @Override
    public final CharShape getCharShapeAt(final int index, final double height)
    {
        // The requested height is multiplied by the 'M' scale before the glyph is built.
        return new GlyphCharShape(this, index, height * this.scale);
    }

	/*
	 * (non-Javadoc)
	 * @see de.torrino.dxf.fonts.DxfFont#getCharShapeOrDefault(int, double, de.torrino.dxf.fonts.CharShape)
	 */
	@Override
	public final CharShape getCharShapeOrDefault(final int charPos, final double height, final CharShape defaultCS)
    {
		final CharShape cs = getCharShapeAt(charPos, height);
		return cs != null ? cs : defaultCS;
    }

    /**
     * Returns the maximum width of any glyph for the given height of the font.
     *
     * @param size the height of the shape whose width is to be returned.
     * @return the maximum width of this font's glyphs (in {@link #getCharShapeAt(int, double)}-units).
     */
    @Override
    public final double getMaxCharWidth(double size)
    {
        Rectangle2D bb = this.font.getMaxCharBounds(RENDER_CONTEXT);
        // E.g. size 2, scale 1.2 and a max width of 288 at 144 give 2*1.2*288/144 = 4.8.
        return ((size * this.scale) * bb.getWidth()) / 144;
    }
    
    @Override
    public final double toPoints(double scalePoints)
    {
    	// Multiplies by -5/3, e.g. 3 becomes -5.
    	return scalePoints * -1.6666666666666667;
    }
    
    /*
     * (non-Javadoc)
     * @see de.torrino.dxf.fonts.DxfFont#getLineSpacing(double)
     */
    @Override
    public final double getLineSpacing(double size)
    {
        // Leading is taken from the metrics of an empty string and scaled from the 144 base like
        // the other metrics.
        LineMetrics lm = this.font.getLineMetrics("", RENDER_CONTEXT);
        return ((size * this.scale) * lm.getLeading()) / 144;
    }
    
    /**
     * Returns the character spacing offset for the given size.
     * @param size the base size of the font.
     * @return the given size.
     */
    @Override
    public final double getCharSpacingOffset(double size)
    {
    	return size;
    }

    /**
	 * Returns the descent value to the baseline for the text in this font with
	 *         the height factor <code>size</code>.
	 * 
	 * @param size the size of the font		 
	 * @return the descent for the text in this font
	 */
    @Override
    public final double getDescent(double size)
	{
	   	// Descent is measured on "g", which has a descender.
	   	LineMetrics lm = this.font.getLineMetrics("g", RENDER_CONTEXT);
        return ((size * this.scale) * lm.getDescent()) / 144;
	}
    
    /**
     * Returns a box containing the string <code>s</code> in the scaled
     * units of this fonts glyphs position system.
     * @param s the string to inspect.
     * @param size the size of the font of the glyphs.
     * @param stretching x size strech factor.
     * @return the bounding box of this string.
     */
    @Override
    public final BoundingBox getTextBounds(final String s, final double size, final double skewing, final double stretching, final double spacing, final boolean vertical)
    {
        final double ssize = size * this.scale;
        BoundingBox box = new BoundingBox();
        // n is the number of gaps between characters: 0 for an empty string, 2 for "abc".
        final int n = s.isEmpty() ? 0 : s.length() - 1;
        GlyphVector gv;
        // Sizes below 10 are measured on a 10-point font and scaled linearly, e.g. ssize 2.4 uses
        // factor 0.24.
        if (ssize < 10)
        {
            double ssize2 = ssize / 10;
            // using a base of 10:
            Font createdFont = this.font.deriveFont(10f);
            gv = createdFont.createGlyphVector(RENDER_CONTEXT, s);
            Rectangle2D vb = gv.getVisualBounds();
            // minimum:
            box.add(ssize2 * vb.getX(), -ssize2 * vb.getY(), 0);
            // maximum:
            box.add(ssize2 * (vb.getX() + vb.getWidth() * skewing * stretching) + spacing * n,
            		ssize2 * (-vb.getY() - vb.getHeight()), 0);
        }
        else
        {
            Font createdFont = this.font.deriveFont((float) ssize);
            gv = createdFont.createGlyphVector(RENDER_CONTEXT, s);
            Rectangle2D vb = gv.getVisualBounds();
            // minimum:
            box.add(vb.getX(), -vb.getY(), 0);
            // maximum:
            box.add(vb.getX() + vb.getWidth() * skewing * stretching + spacing * n,
            		-vb.getY() - vb.getHeight(), 0);
        }
        
        return box;
    }
    
    /**
     * Returns the text advance vector of a text in this font with
     * the height factor <code>size</code>.
     * @param text the text to advance.
     * @param size the size of the font.
     * @return the end point of the text advance.
     */
    @Override
    public final Complex getTextAdvance(final String text, final double size, final double skewing, final double stretching, final double spacing, final boolean vertical)
    {
        final double ssize = size * this.scale;
        GlyphVector gv;
        Font createdFont;
        if (ssize < 10)
        {
            final double ssize2 = ssize / 10;
            // using a base of 10:
            createdFont = this.font.deriveFont(10f);
            gv = createdFont.createGlyphVector(RENDER_CONTEXT, text);
            final Rectangle2D va = gv.getLogicalBounds();
            // Unlike the bounds, which add spacing per gap, the advance adds spacing once per
            // character.
            double advance = ssize2 * va.getWidth() * stretching * skewing + spacing * text.length();
            return new Point2D2(advance, 0);
        }
        else
        {
            // create a new font with the desired size:
            createdFont = this.font.deriveFont((float) ssize);
            gv = createdFont.createGlyphVector(RENDER_CONTEXT, text);
            final Rectangle2D va = gv.getLogicalBounds();
            double advance = va.getWidth() * stretching * skewing + spacing * text.length();
            return new Point2D2(advance, 0);
        }
    }

    /**
     * Returns the set of characters for this font.
     * Not implemented for true type fonts, so this always returns an empty set.
     * @return an empty set.
     */
    @Override
    public final Set getCharSet()
    {
        Debug.error("getCharSet() is not yet implemented for TrueTypeFont!");
        // Always returns an empty set; callers get no character list for TrueType fonts.
        return Collections.emptySet();
    }

    @Override
    public final boolean canDisplay(final int unicode)
    {
        // Takes a code point, so characters beyond the 16-bit range can be checked.
        return this.font.canDisplay(unicode);
    }

    /**
     * Returns the type of this font.
     * @return 2.
     */
    @Override
    public final int  getType()
    {
        return 2;
    }
}
