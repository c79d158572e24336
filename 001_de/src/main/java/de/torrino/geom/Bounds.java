package de.torrino.geom;

import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;

/**
 * Bounds of a set of points: an axis aligned box given by its minimal and
 * maximal corner, and a sphere given by its center and radius.
 * Bounds which have not yet taken any point are invalid.
 */
public interface Bounds {
    /** Makes these bounds include the given point. */
    void add(Point3D point);

    /** Makes these bounds include the given point (with z = 0). */
    void add(Point2D point);

    /** Makes these bounds include other bounds. */
    void add(Bounds bounds);

    /** @return the corner with the minimal coordinates */
    Point3D getMinimalCorner();

    /** @return the corner with the maximal coordinates */
    Point3D getMaximalCorner();

    /** @return the center of the bounding sphere */
    Point3D getSphereCenter();

    /** @return the radius of the bounding sphere */
    double getSphereRadius();

    /** @return whether these bounds contain at least one point */
    boolean isValid();
}
