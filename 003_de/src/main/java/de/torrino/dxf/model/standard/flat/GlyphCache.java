package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.fonts.CharShape;
import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontConstants;

import java.util.HashMap;
import java.util.Map;

/** Cache for glyph vectors.
 *
 */
public class GlyphCache implements DxfFontConstants {
    /** The stored font. */
    private final DxfFont font;
    
    /** The glyph cache. */
    private final Map glyphCache = new HashMap();

    /** Returns the glyph for the given character.
     * @param c the character to return.
     * @param vertical the orientation. <var>true</var> for vertical, <var>false</var> for horizontal.
     * @return the glyph outline.
     */
    public GlyphOutline getGlyph(int c, boolean vertical) {
        // Glyph shapes are loaded at size 1.0. A character the font lacks falls back to the font's
        // fallback shape.
        GlyphOutline result;

        // Check cache
        Long key = Long.valueOf(((long) c << 1) | (vertical ? 1L : 0L));
        if ((result = (GlyphOutline) this.glyphCache.get(key)) == null) {
            // Load glyph
            CharShape shape = this.font.getCharShapeOrDefault(c, 1.0, this.font.getFallbackShape(1.0));
            // Create and cache outline
            result = new GlyphOutline(shape, vertical);
            // The key combines the code point and the orientation, boxed to Long.
            this.glyphCache.put(key, result);
        }

        return result;
    }

    /** Constructs a glyph cache for the given font object.
     * @param font the library font.
     */
    public GlyphCache(DxfFont font) {
        this.font = font;
    }
}
