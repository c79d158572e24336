/*
 * Adapts a DxfFont to the DxfFont2D interface by building unit-size DrawChar2D glyphs and caching
 * one per character, so later lookups return the same object.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.fonts.CharShape;
import de.torrino.dxf.fonts.DxfFont;

import java.util.HashMap;
import java.util.Map;

/**
 * A defaul implementation of the DxfFont2D interface
 */
public class DxfFontWrapper2D implements DxfFont2D {

  private DxfFont font;
  private Map charCache = new HashMap();

  /**
   * Constructor
   * @param font the font to use
   */
  public DxfFontWrapper2D(DxfFont font) {
    this.font = font;
  }


  public DrawChar2D getDrawChar2D(char c) {
    DrawChar2D chr;
    // Glyphs are built lazily, passing the font's fallback shape as the default for characters
    // without their own shape, and the result is cached under that character.
    if ((chr = (DrawChar2D) charCache.get(new Character(c))) == null) {
      CharShape dxfChar = font.getCharShapeOrDefault(c, 1.0, font.getFallbackShape(1.0));
      chr = new DrawChar2D(dxfChar);
      charCache.put(new Character(c), chr);
    } // if
    return chr;
  }

  public float getVerticalAdvance() {
    return (float) -font.getBaseOffset(1.0);
  }

  public DxfFont getDxfFont() {
    return font;
  }

}
