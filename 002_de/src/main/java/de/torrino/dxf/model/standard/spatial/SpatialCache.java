package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeStyle;

import java.util.HashMap;
import java.util.Map;

import unnamed.Transform2;

/**
 * A cache for resolved entities.
 *
 */
public class SpatialCache
{
    private final Map cache = new HashMap();


    public final SpatialNode resolveCached(BlockReference parent, DxfLAYER layer, LineTypeStyle style, Transform2 m)
    {
        final CacheKey k = new CacheKey(parent.getBlockName(), style, m);
        SpatialNode node;
        // containsKey is checked before get, so a cached null result (a culled node) is reused
        // instead of being resolved again.
        if (cache.containsKey(k))
        {
            node = (SpatialNode)cache.get(k);
        }
        else
        {
            node = parent.resolveBase(m, layer, style, this);
            cache.put(k, node);
        }
        return node;
    }


    public final SpatialNode resolveCachedWithClip(BlockReference parent, DxfLAYER layer, LineTypeStyle linetype, Transform2 model, LineWeightSpec context)
    {
        // Uses the same map and key as resolveCached, so clipped and unclipped results for one key
        // stand in for each other.
        final CacheKey k = new CacheKey(parent.getBlockName(), linetype, model);
        SpatialNode node;
        if (cache.containsKey(k))
        {
            node = (SpatialNode)cache.get(k);
        }
        else
        {
            node = parent.resolveBaseWithClip(model, layer, linetype, this, context);
            cache.put(k, node);
        }
        return node;
    }
}
// SpatialCache
