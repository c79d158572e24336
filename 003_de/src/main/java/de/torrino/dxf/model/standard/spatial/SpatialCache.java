package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Transform2;

/**
 * A simple cache for {@link SpatialHandler} handlers.
 */
public class SpatialCache {

  private final Map cache = new HashMap();

  /**
   * Constructor.
   */
  public SpatialCache() {
  }

  //------------------------------------------------------------------------
  // method without clipping

  public final SpatialHandler getOrCreate(
    final NamedEntity base,
    final DxfLAYER layer,
    final LineTypeDefinition2 lineType,
    final Transform2 transform
  ) {
    // The key includes the layer, so requests that differ only in layer get entries of their own.
    final List key = Arrays.asList(new CacheKey(base.getShape(), lineType, transform), layer);
    // containsKey is used, not a null check on get, so null results are cached as well.
    if (cache.containsKey(key)) return (SpatialHandler) cache.get(key);
    // Nested named entities can re-enter this cache before this entry is stored. The map is an
    // unsynchronized HashMap.
    SpatialHandler newItem = base.resolveDirect(transform, layer, lineType, this);
    cache.put(key, newItem);
    return newItem;
  }

  //------------------------------------------------------------------------
  // method with clipping

  public final SpatialHandler getOrCreate(
    final NamedEntity base,
    final DxfLAYER layer,
    final LineTypeDefinition2 lineType,
    final Transform2 transform,
    final ClampedLimit clip
  ) {
    // The layer and the clip are part of the key, so clipped entries stay apart from the unclipped
    // ones.
    final List key = Arrays.asList(new CacheKey(base.getShape(), lineType, transform), layer, clip);
    if (cache.containsKey(key)) return (SpatialHandler) cache.get(key);
    SpatialHandler newItem = base.resolveDirect(transform, layer, lineType, this, clip);
    cache.put(key, newItem);
    return newItem;
  }
}
