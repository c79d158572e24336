package de.torrino.dxf.fonts;

import java.awt.Shape;

import unnamed.IterablePair;
import unnamed.Vector2;

/**
 * A character definition in a single font.
 */
public interface CharShape {

    /**
	 * Returns the shape in polygonized form, using the flattening iterator.
	 */
    float[][][] getPolygons(boolean mirrored);

	/**
	 * Returns the number of contours for this shape.
	 */
    int getContourCount(boolean mirrored);


    /**
     * Returns the character outline. Text layout passes its vertical flag in here as "mirrored".
     */
    public Shape getOutline(boolean mirrored);

    /**
     * Returns the information if this shape is composite or not. A composite shape is comprised of two
     * or more single character shapes.
     *
     * @return true, if the shape is composite (e.g. 'ab'), false if not
     */
    boolean isComposite();

    /**
     * Returns the slant offsets of this character.
     *
     * @return the slant offsets of this character, or null.
     */
    IterablePair getSlant();

    /**
     * Offset from this character's origin to the next one. The vertical flag chooses the vertical
     * or horizontal advance.
     */
    Vector2 getAdvance(boolean vertical);
}
