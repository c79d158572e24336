/*
 * Sentinel line-type definition without a pattern of its own; resolve hands back the layer's line
 * type, and isByLayer reports true so callers can tell it apart from the other sentinels.
 */
package de.torrino.dxf.file;

final class ByLayer implements LineTypeDefinition2 {
    @Override
    public final String getClashName()
    {
        return "BYLAYER";
    }

    @Override
    public final double getPatternLength()
    {
        return 0;
    }

    @Override
    public final double[] getDashes()
    {
        return null;
    }

    @Override
    public final LineTypeShape[] getShapes()
    {
        return null;
    }

    @Override
    public final LineTypeDefinition2 resolve(DxfLAYER layer, LineTypeDefinition2 context)
    {
        // layer must not be null here, since its line type is read directly.
        return layer.getLineType();
    }

    @Override
    public final boolean isByLayer()
    {
        return true;
    }

    @Override
    public final boolean hasPattern()
    {
        return false;
    }
}
