/*
 * Stateless line style named BYLAYER with no pattern or elements. It resolves to the line type of
 * the given layer and ignores the inherited style.
 */
package de.torrino.dxf.file;

/**
 * Line type style for BYLAYER.
 *
 */
final class ByLayerStyle implements LineTypeStyle {

    @Override
    public final String getName() {
        return "BYLAYER";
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
        return null;
    }

    @Override
    public final LineTypeStyle resolve(final DxfLAYER layer, final LineTypeStyle inherited) {
        // The layer must not be null here, or a NullPointerException is thrown; the inherited
        // argument is not used.
        return layer.getLineType();
    }

    @Override
    public final boolean isByLayerOrBlock() {
        return true;
    }

    @Override
    public final boolean isComplex() {
        return false;
    }
}
