package de.torrino.dxf.file;

import unnamed.ShapeData;

/**
 * A pattern element without a glyph.
 *
 */
public final class PatternDot implements PatternElement {

    public PatternDot(final double len) {
    }

    @Override
    public final ShapeData getGlyph() {
        // A dot never carries a glyph, so its fitted dash keeps its plain length.
        return null;
    }
}
