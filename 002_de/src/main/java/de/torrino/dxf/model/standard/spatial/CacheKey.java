/*
 * Identifies one resolved block reference for SpatialCache: two keys are equal when the block
 * name, the style name held in layerName and the stored transform all match. The hash is computed
 * once in the constructor, so hashCode costs nothing on each map lookup.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.LineTypeStyle;

import unnamed.AffineTransform3;
import unnamed.Transform2;

/**
 * The cache key for {@link SpatialCache}.
 * Uses the block name, the name of the line type style and the transformation matrix.
 *
 */
final class CacheKey
{
    private final String name, layerName;
    private final Transform2 transform;
    private final int hash;

    public CacheKey(final String name, LineTypeStyle linetype, final Transform2 m)
    {
        this.name = name;
        layerName = linetype != null ? linetype.getName() : null;
        transform = new AffineTransform3(m);
        // Combines the parts with factor 29, and a null layerName counts as 0; for a name hash of
        // 1 and no style this gives (1*29+0)*29 = 841 plus m's hash, wrapping silently on int
        // overflow.
        hash = (name.hashCode() * 29
                + (layerName != null
                   ? layerName.hashCode()
                   : 0)) * 29 + m.hashCode();
    }


    @Override
	public final boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        final CacheKey cacheKey = (CacheKey)o;

        if (!name.equals(cacheKey.name))
        {
            return false;
        }
        if (layerName == null
            ? cacheKey.layerName != null
            : !layerName.equals(cacheKey.layerName))
        {
            return false;
        }
        if (!transform.equals(cacheKey.transform))
        {
            return false;
        }

        return true;
    }


    @Override
	public final int hashCode()
    {
        return hash;
    }
}
// CacheKey
