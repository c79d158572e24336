/*
 * Identifies one resolved block by its name, line type name and transform, so EntityCache can
 * reuse a resolution; the hash is computed once here and equals compares the same three parts.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.LineType;

import unnamed.Transform;
import unnamed.AffineMatrix2D;

/**
 * A cache key for blocks.
 */
final class CacheKey {
    private final String name;
    private final String lineType;
    private final AffineMatrix2D transform;
    private final int hash;

    public CacheKey(String name, LineType lineType, Transform transform) {
        this.name = name;
        // A null line type is stored as CONTINUOUS, so null and a line type named CONTINUOUS give
        // equal keys.
        this.lineType = lineType != null
                ? lineType.getName()
                : "CONTINUOUS";
        this.transform = new AffineMatrix2D(transform);
        // name must not be null, since its hashCode is called here.
        this.hash = (name.hashCode()* 29 + this.lineType.hashCode())* 29 + transform.hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CacheKey cacheKey = (CacheKey) o;
        if (!name.equals(cacheKey.name)) {
            return false;
        }
        if (!lineType.equals(cacheKey.lineType)) {
            return false;
        }
        return transform.equals(cacheKey.transform);
    }

    @Override
    public final int hashCode() {
        return hash;
    }
}
