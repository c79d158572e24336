/*
 * Wraps an already loaded font in a load result fixed at construction, with or without physical
 * font info, and hands back that same result on every call.
 */
package de.torrino.dxf.fonts;

import java.awt.Font;

/**
* A FontSource that uses a preloaded Font.
*/
final class PlainFontSource implements FontSource
{
    private final TTFAccess.FontLoadResult loadResult;

    PlainFontSource(Font font)
    {
        loadResult = new TTFAccess.FontLoadResult(font, false);
    }

    PlainFontSource(Font font, PhysicalTrueTypeFontInfo info)
    {
        loadResult = new TTFAccess.FontLoadResult(font, info);
    }

    @Override
    public final TTFAccess.FontLoadResult getLoadResult()
    {
        return loadResult;
    }
}
