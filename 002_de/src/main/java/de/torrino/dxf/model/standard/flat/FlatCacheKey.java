package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.LineType;

import unnamed.AffineMatrix2D;
import unnamed.Transform;

/**
 * A key for the context class.
 */
final class FlatCacheKey {

    private final String name;   // the name of the part
    private final String lineType; // the name of the line type
    private final Transform transform;   // the transform of the part

    private final int hash;      // the cached hashcode

    public FlatCacheKey(final String pName, final LineType pLinetype, final Transform pTransform) {
        this.name = pName;
        // A null line type is keyed like "CONTINUOUS".
        this.lineType = pLinetype != null ? pLinetype.getName() : "CONTINUOUS";
        // Equality compares this copy of the transform.
        this.transform = new AffineMatrix2D(pTransform);
        // The hash is computed once here. The name must not be null.
        this.hash = ((pName.hashCode() * 29 + lineType.hashCode()) * 29 + pTransform.hashCode());
    }

    @Override
    public final boolean equals(final Object obj) {
        if(this == obj) {
            return true;
        }

        if(obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final FlatCacheKey e = (FlatCacheKey) obj;

        if(!name.equals(e.name)) {
            return false;
        }

        if(!lineType.equals(e.lineType)) {
            return false;
        }

        if(!transform.equals(e.transform)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        return hash;
    }
}
