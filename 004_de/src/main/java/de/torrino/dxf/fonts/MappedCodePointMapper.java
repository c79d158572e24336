/*
 * Maps code points through a table filled by put, returning the default code for any point without
 * an entry.
 */
package de.torrino.dxf.fonts;

import java.util.HashMap;
import java.util.Map;

/**
 * A TrueTypeFont.CodePointMapper that maps code points based on a Map
 * with arbitrary mappings.
 */
final class MappedCodePointMapper implements TrueTypeFont.CodePointMapper
{
    private final Map mappings = new HashMap();
    private final int defaultCode;

    public MappedCodePointMapper(int defaultCode)
    {
        this.defaultCode = defaultCode;
    }

    @Override
    public final int map(int codePoint)
    {
        Integer newCodePoint;
        if ((newCodePoint = (Integer) mappings.get(codePoint)) != null) {
            return newCodePoint;
        } else {
            return defaultCode;
        }
    }

    final void put(int codepoint, int mapPoint)
    {
        mappings.put(codepoint, mapPoint);
    }

    final void mapLowControlCodes()
    {
        // Maps codes 0 through 32 to themselves, 33 entries including the space, so they bypass
        // the default code; a later put can still override them.
        for (int i = 0; i <= 32; ++i) {
            mappings.put(i, i);
        }
    }
}
