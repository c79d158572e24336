package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.fonts.CharShape;
import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Ein sehr rudimentäres Objekt, welches Zeichen aus einem Font anlegt. Diese werden dann
 * in einem <code>{@link java.util.HashMap}&lt;{@link Integer}, {@link CharGlyph}&gt;</code>
 * abgelegt und sind so leicht wiederzufinden.</p>
 * <p>Jedes Zeichen wird nur einmal erzeugt und gespeichert.</p>
 */
public class GlyphCache
        implements DxfFontConstants {
    private final DxfFont font;
    private final Map<Integer, CharGlyph> cache = new HashMap<Integer, CharGlyph>();

    /**
     * Keyed by character and vertical flag, so each orientation gets a glyph of its own.
     */
    public CharGlyph glyph(int c, boolean vertical) {
        int key = (c << 1) | (vertical ? 1 : 0);
        CharGlyph ret = this.cache.get(key);
        if (ret == null) {
            // Built at unit size. Callers scale through their own transform.
            CharShape shape = font.getCharShape(c, 1.0, font.scaleFor(1.0));
            ret = new CharGlyph(shape, vertical);
            this.cache.put(key, ret);
        }
        return ret;
    }

    public GlyphCache(DxfFont font) {
        this.font = font;
    }
}
