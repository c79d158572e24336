package de.torrino.dxf.file;

import unnamed.Shape2;

/**
 * A pattern element without a glyph.
 *
 */
public final class PatternDot implements PatternElement {

    public PatternDot(final double len) {
    }

    @Override
    public final Shape2 getGlyph() {
        // A dot never carries a glyph, so its fitted dash keeps its plain length.
        return null;
    }
}
