package de.torrino.dxf.fonts;

import de.torrino.geom.BoundingBox;
import de.torrino.trafo.Point2D;

import java.awt.geom.Rectangle2D;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.HashSet;
import java.util.Set;

/**
 * Wrapper class combining a primary font with a fallback font
 */
public class BigFontWrapper implements DxfFont
{
	/**
	 * The primary font is asked first for every character; the fallback serves missing characters
	 * and the default shape.
	 */
	private final DxfFont primaryFont;
	private final DxfFont fallbackFont;
	
    /**
     * Creates a Bigfont wrapping the fallBackfont and using the given primary font
     * whenever possible.
     * @param fallBackFont the fallback font to use
     * @param primaryFont the font primarily used
     */
	public BigFontWrapper(DxfFont fallBackFont, DxfFont primaryFont)
	{
	    this.fallbackFont = fallBackFont;
		this.primaryFont = primaryFont;
	}

    /**
     * get the fontname of this font
     * @return the font name of this font
     */
    public String getFontName()
    {
        // Name, advances, type and size always come from the primary font only.
        return this.primaryFont.getFontName();
    }

    /**
     * returns the shape for the default 'does not exist' character in this
     * font, taken from the fallback font.
     * @param scale the scale for the shape
     * @return the free char shape
     */
    public CharShape getDefaultChar(double scale)
    {
        // The default shape is taken from the fallback, not the primary font.
        return this.fallbackFont.getDefaultChar(scale);
    }

    /**
     * Get the shape for the character from the font
     * @param ch the character
     * @param scale the scale of the character
     * @return the shape, or <code>null</code> if no shape was found
     */
    public CharShape getChar(char ch, double scale)
    {
    	CharShape shape;
    	// If neither font has the character this returns null.
    	if ((shape = this.primaryFont.getChar(ch, scale)) != null) return shape;
        return this.fallbackFont.getChar(ch, scale);
    }

    /**
     * Get the shape for the character from the font
     * @param     ch the character
     * @param	scale the scale of the character
     * @param	replacementChar a replacement character used when no
     * character could be found in the font
     * @return the shape, or the replacement character given if the requested character
     * could not be found.
     */
    public CharShape getChar(char ch, double scale, CharShape replacementChar)
    {
    	CharShape shape;
    	// Goes through the two-argument lookup so both fonts are searched before the replacement
    	// is used.
    	if ((shape = this.getChar(ch, scale)) != null) return shape;
        return replacementChar;
    }

    /**
     * get horizontal advance
     * @param scale the scale of the character
     * @return hdist
     */
    public double getHorizontalAdvance(double scale)
    {
        return this.primaryFont.getHorizontalAdvance(scale);
    }

    /**
     * get vert advance
     * @param scale the scale of the character
     * @return vdist
     */
    public double getVerticalAdvance(double scale)
    {
        return this.primaryFont.getVerticalAdvance(scale);
    }

    /**
     * Gets the bounding box of the passed text
     * @param str       the string to get the bb around
     * @param scaleY    the scale in the y direction
     * @param scaleX    the scale in the x direction (for using with other
     * fonts than the squared font
     * @param dist      the distance between the characters
     * @param vertical  writing vertical?
     * @return the size of the bounding box
     * @see BoundingBox
     */
    public BoundingBox getBoundingBox(String str, double scaleY, double scaleX, double dist, boolean vertical)
    {
        CharShape ch;
        BoundingBox	bb;
        double	xoff = 0.0, yoff = 0.0;

        bb = new BoundingBox();
        // Testing current() before the first next() covers index 0, and an empty string yields
        // DONE at once, giving an empty box.
        for (StringCharacterIterator sci = new StringCharacterIterator(str);
             sci.current() != CharacterIterator.DONE;
             sci.next())
        {
            // The default shape is asked at the same scaleY as the character, so both have the
            // same height.
            if ((ch = this.getChar(sci.current(), scaleY)) == null) ch = this.getDefaultChar(scaleY);

            Rectangle2D	rect = ch.getBounds2D();

            // Both corners are added, with x scaled by scaleX after the offset, e.g. xoff 2, rect
            // x 0.1 and scaleX 0.5 give 1.05.
            bb.add(new Point2D(scaleX * (xoff + rect.getX()), yoff + rect.getY()));
            bb.add(new Point2D(scaleX * (xoff + rect.getX() + rect.getWidth()), yoff + rect.getY() + rect.getHeight()));
            if (vertical)
                yoff += dist * ch.getVerticalAdvance();
            else
                xoff += dist * ch.getHorizontalAdvance();
        }
        return bb;
    }

    /**
     * Gets the space needed for the String for the scaling parameters.
     * The font is used in the first direction only!
     * @param str the string to scale the space for
     * @param scaleY the scaling in the y direction
     * @param scaleX the scaling in the x direction
     * @param dist the intercharacter distance scaling
     * @param vertical writing vertical?
     * @return the needed space in the writing direction
     */
    public double getAdvance(String str, double scaleY, double scaleX,
    		double dist, boolean vertical)
    {
        CharShape ch;
        BoundingBox	bb;
        double	offset = 0.0;

        bb = new BoundingBox();
        for (StringCharacterIterator sci = new StringCharacterIterator(str);
             sci.current() != CharacterIterator.DONE;
             sci.next())
        {
            if ((ch = this.getChar(sci.current(), scaleY)) == null) ch = this.getDefaultChar(scaleY);
            if (vertical)
                offset += dist * ch.getVerticalAdvance();
            else
                offset += dist * scaleX * ch.getHorizontalAdvance();
        }
        return offset;
    }
    
	/**
	 * @return a set containing all characters of both fonts...
	 */
	public Set getCharSet()
	{
        // Copies into a new set, so adding the fallback characters never changes the primary
        // font's set; duplicates collapse into one entry.
        Set set = new HashSet(this.primaryFont.getCharSet());
        set.addAll(this.fallbackFont.getCharSet());
        return set;
	}
    
    /**
     * get the font type of the primary font
     * @return the type of this font
     */
    public int getFontType()
    {
        return this.primaryFont.getFontType();
    }

    /**
     * Gets the size of the primary font
	 * @see de.torrino.dxf.fonts.DxfFont#getSize()
	 */
	public double getSize()
	{
		return this.primaryFont.getSize();
	}
}
