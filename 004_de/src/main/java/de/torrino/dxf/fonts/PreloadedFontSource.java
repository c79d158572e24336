/*
 * Wraps an already loaded font in a load result created once with the flag true and returns it on
 * every call.
 */
package de.torrino.dxf.fonts;

import java.awt.Font;

/**
* A FontSource that uses a preloaded Font.
*/
final class PreloadedFontSource implements FontSource
{
    private final TTFAccess.FontLoadResult loadResult;

    public PreloadedFontSource(Font font)
    {
        loadResult = new TTFAccess.FontLoadResult(font, true);
    }

    @Override
    public final TTFAccess.FontLoadResult getLoadResult()
    {
        return loadResult;
    }
}
