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
		// Glyphs are cached per code point only, so the vertical flag of the first request for a
		// code point applies to all later calls.
		CharGlyph g = (CharGlyph)this.glyphCache.get(c);
		if (g == null)
		{
			final double sizeFactor = 1.0;
			final CharShape shape = font.getCharShapeOrDefault(c, sizeFactor, font.getFallbackShape(sizeFactor));
			g = new CharGlyph(shape, vertical);
			this.glyphCache.put(c, g);
		}
		return g;
	}

	public GlyphCache(final DxfFont font)
	{
		this.font = font;
	}
}
