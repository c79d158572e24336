package de.torrino.dxf.model.standard.spatial;

import unnamed.DocumentSpace;
import unnamed.LayoutInfo;

/**
 * Exposes min and max corners, vertices and a normal as DocumentSpace values.
 */
public interface SpatialDrawable extends LayoutInfo {
    DocumentSpace getMin();

    DocumentSpace getMax();

    DocumentSpace[] getVertices();

    DocumentSpace getNormal();
}
