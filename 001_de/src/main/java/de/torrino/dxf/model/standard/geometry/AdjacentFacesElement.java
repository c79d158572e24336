package de.torrino.dxf.model.standard.geometry;

import de.torrino.trafo.Point3D;

/** DrawAble element with the capability of adjacent faces.
 */
public interface AdjacentFacesElement extends GeometryElement {

    /**
     * Adds corners from part of an array, a whole array, or one at a time.
     */
    int addCorners(Point3D[] corners, int offset, int n);

    int addCorners(Point3D[] corners);

    int addCorner(Point3D corner);
}
