/*
 * Builds CharGlyph objects from a DxfFont on demand and memoizes them, one per code point and
 * orientation.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.fonts.CharShape;
import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontConstants;

import java.util.HashMap;
import java.util.Map;

public class GlyphCache implements DxfFontConstants
{
	private final DxfFont font;
	private final Map glyphCache = new HashMap();

	public CharGlyph getGlyph(final int c, final boolean vertical)
	{
		// Glyphs are cached per code point and orientation.
		final Long key = Long.valueOf((((long)c) << 1) | (vertical ? 1L : 0L));
		// Orientation sits in the lowest key bit: 'A' (65) gives 130 horizontal and 131 vertical.
		CharGlyph g = (CharGlyph)this.glyphCache.get(key);
		if (g == null)
		{
			final double sizeFactor = 1.0;
			// The font's fallback shape, at the same size factor, is the default.
			final CharShape shape = font.getCharShapeOrDefault(c, sizeFactor, font.getFallbackShape(sizeFactor));
			g = new CharGlyph(shape, vertical);
			this.glyphCache.put(key, g);
		}
		return g;
	}

	public GlyphCache(final DxfFont font)
	{
		this.font = font;
	}
}
