package de.torrino.dxf.file;

/**
 * Defines the style of a line type without any scale.
 *
 */
public interface LineTypeStyle {
    /**
     * The BYBLOCK style.
     */
    LineTypeStyle BY_BLOCK = new ByBlockStyle();

    /**
     * The BYLAYER style.
     */
    LineTypeStyle BY_LAYER = new ByLayerStyle();

    /**
     * The CONTINUOUS style.
     */
    LineTypeStyle CONTINUOUS = new ContinuousStyle();

    /**
     * Returns the name of this line style.
     * @return the line style name
     */
    String getName();

    /**
     * Returns the length of the repeating pattern.
     * @return the length of the repeating pattern
     */
    double getPatternLength();

    /**
     * Returns the pattern lengths of this style.
     * @return the pattern, or <code>null</code> if there is none
     */
    double[] getPattern();

    /**
     * The pattern elements of the line.
     * @return the array of elements, or <code>null</code> if there are none
     */
    PatternElement[] getElements();

    /**
     * Resolves this style for the supplied layer and inherited style.
     *
     * @param layer    the LAYER to inherit from
     * @param inherited the inherited style
     * @return    the resolved line style
     */
    LineTypeStyle resolve(DxfLAYER layer, LineTypeStyle inherited);

    /**
     * Test, if this style refers to the line type of the layer.
     * @return <code>true</code> if this style is resolved via the layer
     */
    boolean isByLayerOrBlock();

    /**
     * Test, if this style has a pattern.
     * @return <code>true</code> if this style is a complex line type
     */
    boolean isComplex();
}
