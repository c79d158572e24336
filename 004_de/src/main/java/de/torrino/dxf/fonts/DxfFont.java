package de.torrino.dxf.fonts;

import java.util.Set;

import unnamed.Bounds3D;
import unnamed.Vector2D;

/**
 * Interface for operations that a font can perform - i.e. getting char shapes, character ranges, sizes etc.
 *
 */
public interface DxfFont extends DxfFontConstants
{
    /**
     * Gets the font name.
     *
     * @return the font name
     */
    String getName();

    /**
     * Gets the font description.
     *
     * @return the font description or <code>null</code>.
     */
    String getDescription();

    /**
     * Gets a fallback char shape. If a String is to be rendered and a shape is missing, it will
     * be replaced by this char shape.
     *
     * @param textHeight the text height for the shape
     * @return the fallback shape
     */
    CharShape getFallbackShape( double textHeight );

    /**
     * Returns the char shape for the code point defined by the argument, scaled to fit the text size.
     *
     * @param codePoint  the code point of the char shape
     * @param textHeight the text height
     * @return the char shape, maybe <code>null</code>
     */
    CharShape getCharShape( int codePoint, double textHeight );

    /**
     * Returns the char shape for the code point defined by the argument, scaled to fit the text size.
     *
     * @param codePoint     the code point of the char shape
     * @param textHeight    the text height
     * @param defaultShape  the default char shape, if the char shape for the code point does not exist
     * @return the found or default char shape
     */
    CharShape getCharShapeOrDefault( int codePoint, double textHeight, CharShape defaultShape );

    /**
     * Gets the text height.
     *
     * @param textHeight the text height, depending on the code unit size.
     * @return the text height
     */
    double getTextHeight( double textHeight );

    /**
     * Gets the ascent.
     *
     * @param textHeight the text height, depending on the code unit size.
     * @return the ascent, usually < 0
     */
    double getAscent( double textHeight );

    /**
     * Gets the line spacing.
     *
     * @param textHeight the text height, depending on the code unit size.
     * @return the line spacing value
     */
    double getLineSpacing( double textHeight );

    /**
     * Gets the height scale of a code unit.
     *
     * @param textHeight the text height, depending on the code unit size.
     * @return the height of a unit
     */
    double getHeightScale( double textHeight );

    /**
     * Return descent from base line.
     *
     * @param textHeight the text height, depending on the code unit size.
     * @return the descent
     */
    double getDescent( double textHeight );

    /**
     * Gets the outline bounds of a string using this font.
     *
     * @param string          the character sequence that should be rendered
     * @param height          the height of the text
     * @param extraXScale     extra x scale
     * @param obliqueAngle    oblique factor
     * @param letterSpacing   amount of extra space between letters
     * @param verticalWriting true if vertical writing is chosen
     * @return the outline bounds
     */
    Bounds3D getOutline( String string, double height, double extraXScale, double obliqueAngle, double letterSpacing, boolean verticalWriting );

    /**
     * Gets the advance vector of a string using this font.
     *
     * @param string          the character sequence that should be rendered
     * @param textHeight      the height of the text
     * @param extraXScale     extra x scale
     * @param obliqueAngle    oblique factor
     * @param letterSpacing   amount of extra space between letters
     * @param verticalWriting true if vertical writing is chosen
     * @return the advance of the string
     */
    Vector2D getStringAdvance( String string, double textHeight, double extraXScale, double obliqueAngle, double letterSpacing, boolean verticalWriting );

    /**
     * Returns the char codes of defined shapes.
     *
     * @return a set of Integers
     */
    Set getCharCodes();

    /**
     * Checks if a char code is defined.
     *
     * @param codePoint the char code to check
     * @return true if the char is defined, else false
     */
    boolean containsChar( int codePoint );

    /**
     * Returns the unit size for char interpretation.
     *
     * @return the size of an encoded unit
     */
    int getCodeUnitSize();

}
