package de.torrino.dxf.model.standard.spatial;

import unnamed.Bounds;

/**
 * Provider of a {@link Bounds} shape.
 */
public interface ShapeProvider {
    /**
     * Returns the bounds shape.
     *
     * @return bounds
     */
    public Bounds getShape();
}
