/*
 * Memoizes block resolution: a BlockInsert's filter calls in here, and on a miss the block is
 * resolved through its inherited FlatGroup filtering with this same cache passed along, so nested
 * blocks share one map.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineType;

import java.util.HashMap;
import java.util.Map;

import unnamed.Transform;

/**
 * Cache of resolved blocks, keyed by block name, line type and transform.
 */
class EntityCache {

    private final Map cache = new HashMap();

    public EntityCache() {}

    public final FlatVisitable resolve(BlockInsert block, DxfLAYER layer, LineType lineType, Transform transform) {
        CacheKey key = new CacheKey(block.trim(), lineType, transform);
        FlatVisitable result = (FlatVisitable) cache.get(key);
        // A null resolution fails this test, so it is never reused and is recomputed on every
        // call.
        if (result == null) {
            result = block.resolveInherited(transform, layer, lineType, this);
            cache.put(key, result);
        }
        return result;
    }

    public final FlatVisitable resolveWithTolerance(BlockInsert block, DxfLAYER layer, LineType lineType, Transform transform, double minSize) {
        CacheKey key = new CacheKey(block.trim(), lineType, transform);
        FlatVisitable result;
        // containsKey lets null results, which the minSize check can produce, be cached too; layer
        // and minSize are not part of the key.
        if (cache.containsKey(key)) {
            result = (FlatVisitable) cache.get(key);
        } else {
            result = block.resolveInheritedWithTolerance(transform, layer, lineType, this, minSize);
            cache.put(key, result);
        }
        return result;
    }
}
