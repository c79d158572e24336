/*
 * ColorStyle variant that accepts every layer, so layer visibility never hides what it draws.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;

import java.awt.Color;

final class BlackColorStyle extends ColorStyle {
  BlackColorStyle(Color color) {
    super(color);
  }
  @Override
  public final boolean accepts(DxfLAYER layer) {
    return true;
  }
}
