package de.torrino.dxf.file;

import unnamed.ShapeData;

/**
 * An element of a line type pattern.
 *
 */
public interface PatternElement {
    /**
     * Returns the glyph of this element.
     * @return the glyph, or <code>null</code> if there is none
     */
    ShapeData getGlyph();

}
