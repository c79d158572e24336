package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeStyle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Transform2;

/**
 * A cache for resolved entities.
 *
 */
public class SpatialCache
{
    private final Map cache = new HashMap();
    private final Map clipCache = new HashMap();


    public final SpatialNode resolveCached(BlockReference parent, DxfLAYER layer, LineTypeStyle style, Transform2 m)
    {
        // The layer is part of the key, so requests that differ only in layer get nodes of their own.
        final List k = Arrays.asList(new CacheKey(parent.getBlockName(), style, m), layer);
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
        // Clipped results are kept apart from resolveCached's results and are also keyed by layer
        // and context.
        final List k = Arrays.asList(new CacheKey(parent.getBlockName(), linetype, model), layer);
        Map byContext = (Map)clipCache.get(k);
        if (byContext == null)
        {
            byContext = new HashMap();
            clipCache.put(k, byContext);
        }
        SpatialNode node;
        if (byContext.containsKey(context))
        {
            node = (SpatialNode)byContext.get(context);
        }
        else
        {
            node = parent.resolveBaseWithClip(model, layer, linetype, this, context);
            byContext.put(context, node);
        }
        return node;
    }
}
// SpatialCache
