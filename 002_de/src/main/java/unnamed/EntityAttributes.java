/*
 * Immutable layer, color and lineweight of an entity, resolved against a PropertyResolver for the
 * enclosing context. Each resolve call hands the stored, unresolved layer to the resolver, which
 * combines it with its own layer.
 */
package unnamed;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;

public final class EntityAttributes {
  private final DxfLAYER layer;
  private final Color2 color;
  private final short lineweight;

  private EntityAttributes(DxfLAYER layer, Color2 color, short lineweight) {
    this.layer = layer;
    this.color = color;
    this.lineweight = lineweight;
  }

  public EntityAttributes(DxfLAYER layer, Color2 color) {
    // Lineweight defaults to 0; the one-argument form below also defaults the color to WHITE.
    this(layer, color, (short) 0);
  }

  public EntityAttributes(DxfLAYER layer) {
    this(layer, Color2.WHITE, (short) 0);
  }

  public final DxfLAYER getLayer() {
    return layer;
  }

  public final Color2 getColor() {
    return color;
  }

  public final DxfLAYER resolveLayer(PropertyResolver properties) {
    return properties.resolveLayer(layer);
  }

  public final Color2 resolveColor(VisibilityMode mode,
      PropertyResolver properties) {
    return properties.resolveColorWithMode(mode, color, layer);
  }

  public final short resolveLineweight(PropertyResolver properties) {
    return properties.resolveLineweight(lineweight, layer);
  }

  /**
   * Builds a new instance from the resolved layer, the color resolved without a visibility mode
   * and the resolved lineweight, leaving this instance unchanged. Color resolution gets the stored
   * layer rather than resolvedLayer, because the resolver resolves the layer itself.
   */
  public final EntityAttributes resolve(PropertyResolver properties) {
    final DxfLAYER resolvedLayer = resolveLayer(properties);
    return new EntityAttributes(resolvedLayer,
        properties.resolveColor(color, layer),
        resolveLineweight(properties));
  }
}
