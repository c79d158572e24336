/*
 * Style whose layer acceptance is delegated entirely to a held LayerFilter rather than to layer
 * visibility.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerFilter;

public final class FilteredStyle extends ColorStyle {
  private LayerFilter filter;

  @Override
  public final boolean accepts(DxfLAYER layer) {
    return filter.accepts(layer);
  }
}
