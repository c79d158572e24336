package de.torrino.dxf.file;

import unnamed.Shape2;

/**
 * An element of a line type pattern.
 *
 */
public interface PatternElement {
    /**
     * Returns the glyph of this element.
     * @return the glyph, or <code>null</code> if there is none
     */
    Shape2 getGlyph();

}
