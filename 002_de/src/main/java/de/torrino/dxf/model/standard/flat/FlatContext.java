/*
 * Caches the entities derived from named text lines, so a part placed again with the same name,
 * line type and transform is derived only once. On a miss, resolve and resolveWithin call back
 * into the text line's direct derivation, passing this context along for nested lookups. Both
 * methods read and write the same map.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineType;

import java.util.HashMap;
import java.util.Map;

import unnamed.Transform;

/**
 * A context caching the entities derived from text lines.
 */
class FlatContext {

    public FlatContext() {
        super();
    }

    public final FlatEntity resolve(
            final FlatTextLine key, final DxfLAYER basicLayer, final LineType basicLinetype,
            final Transform parent)
    {
        // The key holds the part name, the line type name and a copy of the transform. The layer
        // is not part of it.
        final FlatCacheKey cacheKey = new FlatCacheKey(key.trimChildren(), basicLinetype, parent);
        FlatEntity entity = (FlatEntity) entries.get(cacheKey);
        // A stored null is treated as a miss here, so a null result is derived again on every
        // call.
        if(entity == null) {
            entity = key.resolveDirect(parent, basicLayer, basicLinetype, this);
            entries.put(cacheKey, entity);
        }
        return entity;
    }

    public final FlatEntity resolveWithin(
            final FlatTextLine key, final DxfLAYER basicLayer, final LineType basicLinetype,
            final Transform parent, final double unitSize)
    {
        final FlatCacheKey cacheKey = new FlatCacheKey(key.trimChildren(), basicLinetype, parent);
        FlatEntity entity;
        // containsKey is used instead, so a stored null, such as a part dropped for being smaller
        // than the unit size, is returned without being derived again.
        if(entries.containsKey(cacheKey)) {
            entity = (FlatEntity) entries.get(cacheKey);
        } else {
            entity = key.resolveDirectWithin(parent, basicLayer, basicLinetype, this, unitSize);
            entries.put(cacheKey, entity);
        }
        return entity;
    }

    private final Map entries = new HashMap();
}
