package de.torrino.dxf.model.standard.spatial;

import unnamed.Point3;

/**
 * A {@code PointGroup} is a spatial node which decides on points.
 */
public interface PointGroup extends SpatialNode {

    /**
     * Test whether a given point is to be included in this {@code PointGroup}.
     *
     * @param point the point to test
     * @return {@code true} iff the point is to be included
     */
    boolean accepts(Point3 point);

    /**
     * Reset the state of this node.
     */
    void reset();

}
