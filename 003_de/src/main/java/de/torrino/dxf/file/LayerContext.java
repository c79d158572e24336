package de.torrino.dxf.file;

import java.util.Map;

/**
 * Context for collecting layer statistics.
 *
 */
final class LayerContext
{
  /**
   * Default layer
   */
  private final DxfLAYER layer;
  /**
   * Layer statistics (Maps &lt;String, {@link TypeCounter}&gt;)
   */
  private final Map stats;
  /**
   * Multiplier for number of entities
   */
  private final int multiplier;

  /**
   * Create a new base context object
   *
   * @param layer     the default current layer
   * @param stats      the layer Collection to merge collected data into
   * @param multiplier ignored, the multiplier of a base context is always 1
   */
  private LayerContext(final DxfLAYER layer, final Map stats, final int multiplier)
  {
    this.layer = layer;
    this.stats = stats;
    // Base contexts always start at 1, so child multipliers compound from there.
    this.multiplier = 1;
  }

  /**
   * Create a new base context object
   *
   * @param layer the default current layer
   * @param stats  the layer Collection to merge collected data into
   */
  LayerContext(final DxfLAYER layer, final Map stats)
  {
    this(layer, stats, 1);
  }

  /**
   * Create a child context object
   *
   * @param layer  the current layer
   * @param parent the parent context
   */
  LayerContext(final DxfLAYER layer, final LayerContext parent)
  {
    // A factor of 1 keeps the parent's multiplier unchanged.
    this(layer, parent, 1);
  }

  /**
   * Create a child context object with a multiplier for the number of entities.
   *
   * @param layer     the current layer
   * @param parent    the parent context
   * @param multiplier the entity count multiplier
   */
  LayerContext(final DxfLAYER layer, final LayerContext parent, final int multiplier)
  {
    this.layer = layer;
    // Children share the parent's map, so every nesting level writes into the same counters.
    this.stats = parent.stats;
    // Multipliers compound down the nesting: parent 2 and factor 12 give 24.
    this.multiplier = parent.multiplier * multiplier;
  }

  /**
   * Record an entity in the current layer's {@link TypeCounter}
   *
   * @param entity the entity to check for the layer, and to record
   * @return the actual layer used to record the entity
   * @see #multiplier
   */
  public final DxfLAYER recordEntity(final DxfEntity entity)
  {
    DxfLAYER curLayer = entity.getLayer();
    // The context's layer is used when the entity has no layer or when isPlotted() holds for it.
    if (curLayer == null || curLayer.isPlotted())
    {
      curLayer = this.layer;
    }

    // A counter for this clash name must already exist in stats; otherwise addCount is called on
    // null and throws NullPointerException.
    final TypeCounter tc = (TypeCounter) stats.get(curLayer.getClashName());
    tc.addCount(entity, multiplier);
    return curLayer;
  }

  /**
   * Record an entity in the current layer's {@link TypeCounter}
   *
   * @param entity the entity to check for the layer, and to record
   * @param factor additional multiplication factor
   * @return the actual layer used to record the entity
   * @see #multiplier
   */
  public final DxfLAYER recordEntity(final DxfEntity entity, final int factor)
  {
    DxfLAYER curLayer = entity.getLayer();
    if (curLayer == null || curLayer.isPlotted())
    {
      curLayer = this.layer;
    }

    final TypeCounter tc = (TypeCounter) stats.get(curLayer.getClashName());
    // The extra factor is applied on top of the context multiplier, e.g. 2 * 5 = 10.
    tc.addCount(entity, multiplier * factor);
    return curLayer;
  }
}
