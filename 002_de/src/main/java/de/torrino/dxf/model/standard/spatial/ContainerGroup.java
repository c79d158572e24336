package de.torrino.dxf.model.standard.spatial;

import unnamed.Matrix4;

/**
 * A {@code ContainerGroup} is a spatial group which allows for adding other nodes.
 */
public interface ContainerGroup extends SpatialNode {

    /**
     * Get a reference to the transform applied to this {@code ContainerGroup}
     *
     * @return the {@link Matrix4} transform
     */
    Matrix4 getTransform();

    /**
     * Adds a spatial node to this {@code ContainerGroup}.
     *
     * @param node the node to add
     */
    void attach(SpatialNode node);

}
