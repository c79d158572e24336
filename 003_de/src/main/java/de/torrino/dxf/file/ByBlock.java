/*
 * Sentinel line-type definition with no pattern, dashes or shapes of its own; resolving it yields
 * whatever definition the caller passes as context, so the enclosing block's line type takes
 * effect. isByLayer is false, which tells it apart from the layer sentinel.
 */
package de.torrino.dxf.file;

final class ByBlock implements LineTypeDefinition2
{
    @Override
    public final String getClashName()
    {
        return "BYBLOCK";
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
        return context;
    }

    @Override
    public final boolean isByLayer()
    {
        return false;
    }

    @Override
    public final boolean hasPattern()
    {
        return false;
    }
}
