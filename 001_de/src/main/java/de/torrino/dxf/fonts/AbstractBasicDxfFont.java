package de.torrino.dxf.fonts;

import de.torrino.geom.BoundingBox;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

/**
 * does general fonthandling...
 */
public abstract class AbstractBasicDxfFont implements DxfFont
{
	// try to get these shapes for the default shape...
    protected static final char[] DEFAULT_SHAPE_TRIES	= {
        '?', '_', '$', '\u00b0', '&', '%'
    };

    /** the default shape */
    private CharShape defaultChar;

    private String fontName;

    /**
     * extracts the fontname from the passed filename
     * @param filename the filename
     * @return the fontname extracted the filename
     */
    public static String extractFontName(String filename)
    {
        int idx;
        String fontName;

        // Takes what follows the last '/' or platform separator; if neither occurs, max(-1,-1)+1
        // is 0 and the whole string stays, e.g. "fonts/txt.dvf" gives "txt.dvf".
        fontName = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf(File.separatorChar))+1);
        // Only a dot past the first position cuts the extension, so "txt.dvf" becomes "txt" while
        // ".dvf" stays whole.
        if ((idx = fontName.lastIndexOf('.')) > 0)
            fontName = fontName.substring(0, idx);
        // The returned name is always upper case, e.g. "fonts/txt.dvf" yields "TXT".
        return fontName.toUpperCase();
    }

    public AbstractBasicDxfFont(String name)
    {
        this.fontName = extractFontName(name);
    }

    public String getFontName()
    {
        return this.fontName;
    }

    /**
     * get the shape displayed if there is none in the font found
     * @param height the desired height of this shape
     * @return the requested shape
     */
    public CharShape getDefaultChar(double height)
    {
        // The default shape is built once at scale 1.0 and cached; other heights only wrap it in a
        // ScaledCharShape.
        if (this.defaultChar == null)
        {
            // test special shapes
            for (int i = 0; i < DEFAULT_SHAPE_TRIES.length; i++)
            {
                // The candidates are tried in array order and the first shape the font has wins.
                this.defaultChar = getChar(DEFAULT_SHAPE_TRIES[i], 1.0);
                if (this.defaultChar != null) break;
            }
            if (this.defaultChar == null)
            {
                // The substitute is a box at 80% of the advances with both diagonals, e.g.
                // advances 1.0 and -1.0 give a 0.8 by 0.8 box.
                double w = 0.8 * getHorizontalAdvance(1.0);
                // abs() keeps the box height positive even when the vertical advance is negative.
                double vAdvance = Math.abs(getVerticalAdvance(1.0));
                double h = 0.8 * vAdvance;
                GeneralPath gp = new GeneralPath();
                
                // got no shape, simulate own...
                gp.append(new Rectangle2D.Double(0, 0, w, h), false);
                gp.append(new Line2D.Double(0, 0, w, h), false);
                gp.append(new Line2D.Double(w, 0, 0, h), false);
                this.defaultChar = new DxfCharShape('?', getHorizontalAdvance(1.0), vAdvance, gp, null);
            }
        }
        if (height != 1.0)
            return new ScaledCharShape(defaultChar, height);
        return defaultChar;
    }

    /**
     * Gets the bounding box of the passed text
     * @param text the text to build the bounding box around
     * @param height the desired height for this character
     * @param xFactor an additional factor in the horizontal direction
     * @param factor an additional factor apllied to the calculated bounding box
     * @param vertical <code>true</code> for using a vertical font, <code>false</code> otherwise
     * @return the dimension of the bounding box
     */
    public BoundingBox getBoundingBox(String text, double height, double xFactor, double factor, boolean vertical)
    {
        // An empty text leaves the box empty and the loop body never runs.
        StringCharacterIterator sci	= new StringCharacterIterator(text);
        double xOffset = 0.0, yOffset = 0.0;
        BoundingBox	boundingBox	= new BoundingBox();
        char c;

        // obtain shape (`no shape' replacement if needed) and then extend the
        // bounding box around this shape using the offsets.
        for (c = sci.first(); c != CharacterIterator.DONE; c = sci.next())
        {
            // Missing characters fall back to the default shape, so every character still moves
            // the offset.
            CharShape	ch = this.getChar(c, height, this.getDefaultChar(height));
            Rectangle2D	bb = ch.getBounds2D();

            // Shapes with empty bounds, such as blanks, add no area but still advance below.
            if (!bb.isEmpty())
            {
                // Only the width is stretched by xFactor; the position is shifted by the advance
                // accumulated so far.
                bb.setRect(
                    bb.getX() + xOffset,
                    bb.getY() + yOffset,
                    bb.getWidth() * xFactor,
                    bb.getHeight()
                );
                boundingBox.add(new BoundingBox(bb));
            }
            // In vertical mode xFactor is not applied, only factor.
            if (vertical)
                yOffset += factor * ch.getVerticalAdvance();
            else
                xOffset += factor * ch.getHorizontalAdvance() * xFactor;
        }
        return boundingBox;
    }

    /**
     * Gets the size around the text (string)
     * @param text the text to build the bounding box around
     * @param height the desired height for this character
     * @param xFactor an additional factor in the horizontal direction
     * @param factor an additional factor apllied to the calculated bounding box
     * @param vertical <code>true</code> for using a vertical font, <code>false</code> otherwise
     * @return the dimension of the bounding box
     */
    public double getAdvance(String text, double height, double xFactor, double factor, boolean vertical)
    {
        StringCharacterIterator sci	= new StringCharacterIterator(text);
        double advance = 0.0;
        char c;

        for (c = sci.first(); c != CharacterIterator.DONE; c = sci.next())
        {
            CharShape	ch = this.getChar(c, height, this.getDefaultChar(height));

            if (vertical)
                advance += ch.getVerticalAdvance() * factor;
            else
                advance += ch.getHorizontalAdvance() * factor * xFactor;
        }
        return advance;
    }

    /**
     * extracts the font size (to be implemented in subclasses)
     * @return the base size
     */
    public double getSize()
    {
        // The base class reports no size; subclasses override it.
        return 0.0;
    }

    /**
     * return the font type (to be implemented in subclasses)
     */
    public int getFontType()
    {
        return 1;
    }
}
