package de.torrino.dxf.fonts;

/**
 * A TrueTypeFont.CodePointMapper that does not change the passed code points.
 */
final class IdentityCodePointMapper implements TrueTypeFont.CodePointMapper
{
    @Override
    public final int map(int codePoint)
    {
        // Every code point is returned unchanged.
        return codePoint;
    }
}
