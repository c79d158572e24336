/*
 * Definition for an unbroken line: no pattern, dashes or shapes, and resolve returns the instance
 * itself, so the result is the same whatever layer or context it meets. It is not by-layer either.
 */
package de.torrino.dxf.file;

final class Continuous implements LineTypeDefinition2 {
    @Override
    public final String getClashName()
    {
        return "CONTINUOUS";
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
        return this;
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
