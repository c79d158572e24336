/*
 * Interface for a spatial handler that accepts child handlers and exposes a transform.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.Transform2;

public interface ChildHolder extends SpatialHandler {
    void addChild(SpatialHandler child);

    Transform2 getTransform();
}
