/*
 * ColorStyle that accepts every layer, even invisible ones; it backs the default style.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;

final class VisibleStyle extends ColorStyle {
  @Override
  public final boolean accepts(DxfLAYER layer) {
    return true;
  }
}
