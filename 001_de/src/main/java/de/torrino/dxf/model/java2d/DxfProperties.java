package de.torrino.dxf.model.java2d;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfLAYER;

import java.awt.geom.AffineTransform;

/**
 * A class to bring a small number of DXF properties.
 */

public class DxfProperties {
    private final short colorIndex;
    private final DxfLAYER layer;
    private final DxfEntity entity;
    private final AffineTransform transformation;

    /**
     * Package-private, so only code in this package creates these objects.
     */
    DxfProperties(short colorIndex, DxfLAYER layer, DxfEntity entity, AffineTransform transformation) {
        this.colorIndex = colorIndex;
        this.layer = layer;
        // Stores a copy instead of the caller's entity; a null entity stays null.
        this.entity = entity != null ? (DxfEntity) entity.copy(new de.torrino.dxf.file.DocumentResolver(entity.getDocument())) : null;
        this.transformation = copyTransform(transformation);
        // immediately create a copy of the transform from which we can provide publicly visible copies again and again
    }


    /**
     * Returns the colorIndex.
     * @return short 
     */
    public short getColor() {
        return colorIndex;
    }

    /**
     * Returns the entity. Do not modify the returned entity!
     * @return DxfEntity
     */
    public DxfEntity getEntity() {
        return entity;
    }

    /**
     * Returns the layer.
     * @return Layer
     */
    public DxfLAYER getLayer() {
        return layer;
    }

    /**
     * Returns a _copy_ of the transformation. 
     *
     * @return AffineTransform
     */
    public AffineTransform getTransformation() {
        // A fresh copy on every call, so callers may change the result freely; null if constructed
        // with null.
        return copyTransform(transformation);
    }

    /**
     * Null-tolerant copy, used both when storing the transform and when handing it out.
     */
    private static AffineTransform copyTransform(AffineTransform t) {
        if (t != null) {
            return new AffineTransform(t);
        } else {
            return null;
        }
    }

}
