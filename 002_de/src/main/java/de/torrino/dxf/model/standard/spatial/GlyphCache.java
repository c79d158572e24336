package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.fonts.CharShape;
import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache for character glyphs.
 */
public class GlyphCache implements DxfFontConstants {
	private final DxfFont font;
	private final Map glyphCache = new HashMap();

	/**
	 * The cache key is the code point and the flag, so each orientation gets a glyph of its own.
	 */
	public CharGlyph getGlyph(int codePoint, boolean which) {
		Integer key = Integer.valueOf((codePoint << 1) | (which ? 1 : 0));
		CharGlyph result = (CharGlyph) glyphCache.get(key);
		if (result == null) {
			CharShape shape = font.getCharShape(codePoint, 1.0, font.getScaling(1.0));
			result = new CharGlyph(shape, which);
			glyphCache.put(key, result);
		}
		return result;
	}

	public GlyphCache(DxfFont font) {
		this.font = font;
	}
}
