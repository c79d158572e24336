/*
 * Collects the outlines of the visited glyph run parts into one path. area stays null when no
 * visited part has an outline.
 */
package de.torrino.dxf.model.standard.flat;

import java.awt.Shape;

import unnamed.Areas;
import unnamed.LinePath;

/**
 * A visitor to collect all glyphs in a range.
  */
final class ShapeAccumulator implements GlyphVisitor {
    LinePath area = null;

    @Override
    public void visit(final FlatText glyphs, final int start, final int length) {
        final Shape s = glyphs.getOutline(start, length);
        if(s != null) {
            // The first outline creates the path and later ones are appended to it.
            if(area == null) {
                area = Areas.newPath(s);
            } else {
                area.append(s, false);
            }
        }
    }
}
