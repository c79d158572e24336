package de.torrino.dxf.fonts;

import java.awt.Shape;

import unnamed.Pair;
import unnamed.Vector2D;

/**
 * Interface for an encoded character outline.
 *
 */
public interface CharShape
{
    /**
     * Returns the flattened outline of the char shape. Each contour is an array of points,
     * each point a pair of <code>float</code> values.
     *
     * @param checkVertical if set the vertical alignment offset will be applied
     * @return a corresponding array of flattened contours
     */
    float[][][] getFlattenedContours( boolean checkVertical );

    /**
     * Get the contour count, i.e. the count of outlines.
     *
     * @param vertical whether vertical mode is used
     * @return a count of contours
     */
    int getContourCount( boolean vertical );


    /**
     * Returns the outline of the char shape as a <code>Shape</code> object (<strong>2D!!!</strong>).
     *
     * @param checkVertical if set a shape adapted for vertical mode is returned
     * @return The character shape
     */
    Shape getShape( boolean checkVertical );

    /**
     * Returns a "composite" flag.
     *
     * @return the composite flag
     */
    boolean isComposite();

    /**
     * Returns the alignment Box - a relative offset box, relative to the bounds of the path.
     *
     * @return the alignment box, maybe <code>null</code>.
     */
    Pair getAlignment();

    /**
     * Gets the glyph advance dimension. Note that this is not the glyph box
     *
     * @param checkVertical if set the vertical advance is returned
     * @return The glyph advance dimension
     */
    Vector2D getAdvance( boolean checkVertical );
}
