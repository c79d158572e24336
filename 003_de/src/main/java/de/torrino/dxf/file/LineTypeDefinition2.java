/*
 * Contract for line-type definitions, with shared sentinels for by-block, by-layer and continuous
 * lines.
 */
package de.torrino.dxf.file;

public interface LineTypeDefinition2
{

    LineTypeDefinition2 BY_BLOCK = new ByBlock();

    LineTypeDefinition2 BY_LAYER = new ByLayer();

    LineTypeDefinition2 CONTINUOUS = new Continuous();

    String getClashName();

    double getPatternLength();

    double[] getDashes();

    LineTypeShape[] getShapes();

    /**
     * Returns the definition to draw with, given the layer and enclosing context.
     */
    LineTypeDefinition2 resolve(DxfLAYER layer, LineTypeDefinition2 context);

    boolean isByLayer();

    boolean hasPattern();

}
