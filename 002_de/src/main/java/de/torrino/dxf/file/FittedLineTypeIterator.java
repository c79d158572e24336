package de.torrino.dxf.file;

import unnamed.Transform2;
import unnamed.Shape2;

/**
 * Version of {@link DashIterator} that attaches the scaled glyphs of the line type's
 * pattern elements to the returned dash elements.
 *
 */
final class FittedLineTypeIterator extends DashIterator {
    private final Shape2[] shapes;

    /**
     * Creates a fitting iterator.
     *
     * @param line      the line type to fit
     * @param length    the length we're going to stroke
     * @param fitEqual  whether to scale the whole pattern uniformly
     * @param modelScale the scale applied to the glyphs
     */
    FittedLineTypeIterator(final LineType line, final double length, final boolean fitEqual, final double modelScale) {
        super(line, length, fitEqual);
        Shape2[] shapes = null;
        Transform2 m = null;
        final PatternElement[] elements = line.style.getElements();
        // shapes is allocated only once an element with a glyph is found. It stays null for
        // glyph-free patterns, so next() skips the lookup.
        for (int i = elements.length-1; i >= 0; --i) {
            final PatternElement pe = elements[i];
            final Shape2 shape = pe.getGlyph();
            if (shape != null) {
                if (shapes == null) {
                    shapes = new Shape2[elements.length];
                    // Built once, lazily. The identity matrix is used when modelScale is exactly
                    // 1.
                    m = modelScale != 1 ? MatrixFactory.scaling(modelScale) : Transform2.IDENTITY;
                }
                shapes[i] = shape.transformed(m);
            }
        }
        this.shapes = shapes;
    }

    @Override
    public final ScaleSpec next() {
        // Must be read before super.next() advances the index.
        final int idx = index;
        ScaleSpec de = super.next();
        final Shape2 shape;
        // The position modulo the element count picks the element, since shapes has one slot per
        // pattern element.
        if (shapes != null && (shape = shapes[idx % shapes.length]) != null) {
            de = new ScaleSpec(de.getScale(), shape);
        }
        return de;
    }


}
