/*
 * Presents a style context that treats a viewport's frozen layers as frozen and passes everything
 * else to an inner context. Colours, line weights, filters, size limits and properties come
 * straight from the inner context. Layer visibility is first checked against the viewport's set of
 * frozen layer names and otherwise resolved by the inner context's visibility resolver.
 * ViewportEntity creates one only while its frozen set is non-null.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;
import de.torrino.dxf.file.VisibilityResolver;

import java.awt.Color;

import unnamed.MarkState;
import unnamed.StyleContext2;

final class FrozenLayerContext implements StyleContext2 {
  private final StyleContext2 inner;
  private final VisibilityResolver layerTable;
  /**
   * Read on every resolve call, so changes to its frozenLayers set after construction take effect
   * on later lookups.
   */
  private ViewportEntity viewport;

  FrozenLayerContext(final ViewportEntity viewport, final StyleContext2 inner) {
    super();
    this.viewport = viewport;
    this.inner = inner;
    // Captured once here; resolve falls back to this resolver rather than to the inner context
    // itself.
    this.layerTable = inner.asContext();
  }

  @Override
  public final Color getColorFor(final Color2 rc, final DxfLAYER layer) {
    return inner.getColorFor(rc, layer);
  }

  @Override
  public final Color getDefaultColor() {
    return inner.getDefaultColor();
  }

  @Override
  public final double computeLength(final short lineWeight) {
    return inner.computeLength(lineWeight);
  }

  @Override
  public final MarkState getFilter() {
    return inner.getFilter();
  }

  @Override
  public final double getSkipDrawSize() {
    return inner.getSkipDrawSize();
  }

  @Override
  public final double getSkipTextHeight() {
    return inner.getSkipTextHeight();
  }

  @Override
  public final Object getPropertyOrDefault(final String key, final Object x) {
    return inner.getPropertyOrDefault(key, x);
  }

  @Override
  public final boolean getBooleanProperty(final String key, final boolean defaultValue) {
    return inner.getBooleanProperty(key, defaultValue);
  }

  /**
   * Special treatment for frozen layers.
   *
   * @param layer any layer
   * @return layer visibility
   */
  @Override
  public final Visibility resolve(final LayerState layer) {
    // Matches on the layer's clash name, the same key ViewportEntity.addChildren stores; a match
    // gives OffFrozen without consulting the layer table.
    if (viewport.frozenLayers.contains(layer.getClashName()))
      return Visibility.OffFrozen;
    return layerTable.resolve(layer);
  }

  @Override
  public final VisibilityResolver asContext() {
    // Returns the inner resolver, not this object, so a caller resolving through the returned
    // value gets the inner result without the frozen-layer check.
    return layerTable;
  }
}
