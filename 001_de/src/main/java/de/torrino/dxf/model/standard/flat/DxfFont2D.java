package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.fonts.DxfFont;

/**
 * A font as the flat model draws it: one {@link DrawChar2D} per character, at size 1.
 */
public interface DxfFont2D {
  /**
   * @param c the character
   * @return the drawable character, the font's default character where it has none
   */
  DrawChar2D getDrawChar2D(char c);

  /**
   * @return the vertical advance of a line feed at size 1
   */
  float getVerticalAdvance();

  /**
   * @return the wrapped font
   */
  DxfFont getDxfFont();
}
