package de.torrino.dxf.model.standard.flat;

/**
 * A visitor for glyphs.
 */
interface GlyphVisitor {
    /**
     * start is an offset within the run's own text, and length is a character count.
     */
    void visit(final FlatText glyphs, final int start, final int length);
}
