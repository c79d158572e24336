package de.torrino.dxf.model.standard.spatial;

import unnamed.Point3;

/**
 * A container of vertices.
 */
public interface VertexContainer extends SpatialHandler {
    /**
     * Evaluates if the given point is already part of this container.
     *
     * @param testPoint test point
     * @return {@code true} if and only if the given point exists already
     */
    boolean containsVertex(Point3 testPoint);

    /**
     * Evaluates if a point with the given coordinates is already part of this container.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     * @param z the z coordinate
     * @return {@code true} if and only if the point exists already
     */
    boolean containsPoint(double x, double y, double z);

    /**
     * Returns the vertex instance at the given index
     *
     * @param index the index
     * @return the point
     */
    Point3 getVertex(int index);

    /**
     * Resets the instance.
     */
    void reset();
}
