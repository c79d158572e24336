package de.torrino.dxf.model.standard.spatial;

import unnamed.Transform2;

/**
 * A {@code ContainerGroup} is a spatial group which allows for adding other nodes.
 */
public interface ContainerGroup extends SpatialNode {

    /**
     * Get a reference to the transform applied to this {@code ContainerGroup}
     *
     * @return the {@link Transform2} transform
     */
    Transform2 getTransform();

    /**
     * Adds a spatial node to this {@code ContainerGroup}.
     *
     * @param node the node to add
     */
    void attach(SpatialNode node);

}
