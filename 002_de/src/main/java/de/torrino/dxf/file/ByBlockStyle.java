/*
 * Stateless line style named BYBLOCK with no pattern or elements. Resolving it yields the
 * inherited style unchanged, so its final look comes from whatever style the caller passes in.
 */
package de.torrino.dxf.file;

/**
 * Line type style for BYBLOCK.
 *
 */
final class ByBlockStyle implements LineTypeStyle {

    @Override
    public final String getName() {
        return "BYBLOCK";
    }

    @Override
    public final double getPatternLength() {
        return 0;
    }

    @Override
    public final double[] getPattern() {
        return null;
    }

    @Override
    public final PatternElement[] getElements() {
        // Null elements make LineType.fit return null, so no dashes are fitted for this style.
        return null;
    }

    @Override
    public final LineTypeStyle resolve(final DxfLAYER layer, final LineTypeStyle inherited) {
        return inherited;
    }

    @Override
    public final boolean isByLayerOrBlock() {
        return false;
    }

    @Override
    public final boolean isComplex() {
        // False makes LineType treat this style as continuous and skip reading any pattern.
        return false;
    }
}
