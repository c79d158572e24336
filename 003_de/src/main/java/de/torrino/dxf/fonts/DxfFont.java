package de.torrino.dxf.fonts;

import java.util.Set;

import unnamed.BoundingBox;
import unnamed.Vector2;

/**
 * DXF font.
 * Characters are represented by shapes.
 */
public interface DxfFont extends DxfFontConstants {

    /**
     * Returns the font name.
     *
     * @return the font name.
     */
    public String getName();

    /**
     * Returns the font description.
     *
     * @return the font description.
     */
    public String getDescription();

    /**
     * Returns where the font was loaded from.
     *
     * @return the font file's location, or null when the font does not know it.
     */
    public default String getLocation() {
        return null;
    }

    /**
     * Returns a fallback character shape for undefined character codes.
     *
     * @param baseHeight the base height factor
     *
     * @return a fallback character shape for undefined character codes.
     */
    public CharShape getFallbackShape(double baseHeight);

    /**
     * Returns the character shape for a given character code.
     *
     * @param code the character code
     * @param baseHeight the base height factor
     *
     * @return the character shape for a given character code. If no shape is defined for this
     *         code, null is returned.
     */
    public CharShape getCharShape(int code, double baseHeight);

    /**
     * Returns the character shape for a given character code or a default shape if no such shape is defined.
     *
     * @param code the character code
     * @param baseHeight the base height factor
     * @param defaultChar the default character shape to return if no suitable shape was found
     *
     * @return the character shape for a given character code. If no shape is defined for this
     *         code, defaultChar is returned.
     */
    public CharShape getCharShapeOrDefault(int code, double baseHeight, CharShape defaultChar);

    /**
     * Returns the font ascent, scaled by the given base height.
     *
     * @param baseHeight the text height factor
     *
     * @return the scaled font ascent
     */
    public double getAscent2(double baseHeight);

    /**
     * Returns the baseline offset between two text lines, scaled by the given base height.
     *
     * @param baseHeight the text height factor
     *
     * @return the scaled baseline offset
     */
    public double getBaseOffset(double baseHeight);

    /**
     * Returns the real line gap (gap between two text lines).
     *
     * @param textHeight the text height
     *
     * @return the real line gap (gap between two text lines)
     */
    public double getLineSpacing(double textHeight);

    /**
     * Returns a character width scaled by the width factor of the font.
     *
     * @param x the unscaled width for a single character.
     *
     * @return the scaled width.
     */
    public double scaleWidth(double x);

    /**
     * Returns the maximum descent of any character in the font, scaled
     * by a given base height (usually letter height).
     *
     * @param baseHeight the base height factor
     *
     * @return the maximum descent of any character in the font, scaled
     *         by a given base, height.
     */
    public double getScaledDescent(double baseHeight);

    /**
     * Creates the bounding box of the outline of a text.
     *
     * @param text the text to create the outline of
     * @param baseHeight the base height for all characters
     * @param widthFactor the text width factor
     * @param heightFactor the text height factor
     * @param charSpacing a normal (space) character spacing
     * @param vertical text orientation: true if text is vertical, false if horizontal.
     *
     * @return the bounding box of the text outline using the vertical or horizontal character
     *         shapes (set by parameter 'vertical').
     */
    public BoundingBox createTextOutline(String text, double baseHeight, double widthFactor, double heightFactor, double charSpacing, boolean vertical);

    /**
     * Measures a text and return a vector pointing to the text end in the direction
     * of the text base vector.
     *
     * @param txt The text to measure.
     * @param baseHeight the base height for all characters
     * @param widthFactor the text width factor
     * @param heightFactor the text height factor
     * @param charSpacing a normal (space) character spacing
     * @param vert text orientation: true if text is vertical, false if horizontal.
     *
     * @return a vector pointing to the text end.
     */
    public Vector2 measureText(String txt, double baseHeight, double widthFactor, double heightFactor, double charSpacing, boolean vert);

    /**
     * Returns a set of defined character codes for this font.
     *
     * @return a set of defined character codes for this font.
     */
    public Set getDefinedCodes();

    /**
     * Returns true if the font contains a shape for the given character.
     * Returns false if not.
     *
     * @param code the character code
     *
     * @return true if a character shape definition is present for this code.
     *         False if not.
     */
    public boolean containsChar(int code);

    /**
     * Returns the number of bytes used by each character in the font.
     *
     * @return Returns the bytes used by each character in the font.
     */
    public int getBytesPerChar();

}
