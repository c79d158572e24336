package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.fonts.DxfFont;

/**
 * A font as the spatial model draws it: one {@link DrawChar3D} per character, at size 1.
 */
public interface DxfFont3D {
  /**
   * @param c the character
   * @return the drawable character, the font's default character where it has none
   */
  DrawChar3D getDrawChar3D(char c);

  /**
   * @return the wrapped font
   */
  DxfFont getDxfFont();
}
