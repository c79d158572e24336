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
	 * The cache key is the code point alone. The glyph built on the first request, with that
	 * call's flag, is returned for all later requests regardless of the flag they pass.
	 */
	public CharGlyph getGlyph(int codePoint, boolean which) {
		CharGlyph result = (CharGlyph) glyphCache.get(codePoint);
		if (result == null) {
			CharShape shape = font.getCharShape(codePoint, 1.0, font.getScaling(1.0));
			result = new CharGlyph(shape, which);
			glyphCache.put(codePoint, result);
		}
		return result;
	}

	public GlyphCache(DxfFont font) {
		this.font = font;
	}
}
