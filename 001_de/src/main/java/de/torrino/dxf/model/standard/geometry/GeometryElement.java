package de.torrino.dxf.model.standard.geometry;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.model.standard.DrawAble;

/**
 * An element having geometric properties: dimension, position, orientation...
 */
public interface GeometryElement extends DrawAble {

    /**
     * Links the element back to its source entity; the converter sets this on every element.
     */
    void setDxfEntity(DxfEntity dxfEntity);
}
