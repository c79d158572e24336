package de.torrino.dxf.fonts;

import java.awt.Shape;

import unnamed.Interval;
import unnamed.Complex;

/**
 * Shape of a single character of a DXF font.
 */
public interface CharShape {
  /**
   * Obtain strokes of glyph.
   * @param vertical vertical text layout?
   * @return strokes of glyph
   */
  public float[][][] getStrokes(boolean vertical);

  /**
   * Obtain advance of glyph.
   * @param vertical vertical text layout?
   * @return advance of glyph
   */
  public int getAdvance(boolean vertical);

  /**
   * Obtain shape of glyph.
   * @param vertical vertical text layout?
   * @return shape of glyph
   */
  public Shape getShape(boolean vertical);

  /**
   * Check, if this shape supports vertical text layouting.
   * @return true if this shape supports vertical text layouting
   */
  public boolean isVertical();

  /**
   * @return the glyph's bounds
   */
  Interval getBounds();

  /**
   * Get the offset of the glyph relative to the insertion point of the text.
   * @param vertical should glyph have vertical offset?
   * @return the offset
   */
  Complex getOffset(boolean vertical);
}
