package de.torrino.dxf.model.standard.spatial;

import unnamed.DrawingSpace;
import unnamed.LayoutInfo;

/**
 * Exposes min and max corners, vertices and a normal as DrawingSpace values.
 */
public interface SpatialDrawable extends LayoutInfo {
    DrawingSpace getMin();

    DrawingSpace getMax();

    DrawingSpace[] getVertices();

    DrawingSpace getNormal();
}
