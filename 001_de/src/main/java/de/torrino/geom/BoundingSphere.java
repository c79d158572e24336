package de.torrino.geom;

import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Vector3D;

/**
 * Helper class defining a bounding sphere.
 *
 * <p>A bounding sphere is an alternative to a bounding box for
 * defining a bounding volume. It is defined by a center and a radius.</p>
 */
public class BoundingSphere implements VariableBounds {
    /** value for invalid radius */
    public static final double INVALID_RADIUS = -Float.MIN_VALUE;

    /** center of the bounding sphere */
    private Point3D center;

    /** radius of the bounding sphere */
    private double radius = INVALID_RADIUS;

    /**
     * Create an invalid bounding sphere. An invalid bounding sphere <em>does not
     * define</em> a region in space (that is, it has no volume).
     */
    public BoundingSphere() {
    }

    /**
     * Create a new bounding sphere from another bounding sphere. This is a copy
     * constructor, that creates a new object.
     *
     * @param bs the bounding sphere to copy the definition from. Must be
     *           non-<code>null</code>.
     */
    public BoundingSphere(Bounds bs) {
        // For a BoundingBox source this takes the sphere through its corners. For an invalid
        // source the center stays null and the radius stays INVALID_RADIUS.
        if (bs.isValid()) {
            center = new Point3D(bs.getSphereCenter());
            radius = bs.getSphereRadius();
        }
    }

    /**
     * {@inheritDoc}
     */
    public Point3D getSphereCenter() {
        return Point3D.copy(center);
    }

    /**
     * {@inheritDoc}
     */
    public double getSphereRadius() {
        return radius;
    }

    /**
     * Return an approximation of minimal corner of the bounding sphere.
     *
     * <p>Return an approximation of  minimal corner of the bounding sphere.
     * This is the corner closest to the origin of the coordinate system.
     * This returns the minimal corner of the bounding sphere's bounding cuboid
     * (and thus is a slightly crude approximation).</p>
     *
     * @return the minimal corner or <code>null</code>, if the bounding
     * sphere is invalid at this point.
     */
    public Point3D getMinimalCorner() {
        if (isValid()) {
            // approximation of bounding cuboid
            return new Point3D(center.x-radius, center.y-radius, center.z-radius);
        }
        else {
            return null;
        }
    }

    /**
     * Return an approximation of maximal corner of the bounding sphere.
     *
     * <p>Return an approximation of  maximal corner of the bounding sphere.
     * This is the corner farthest away from the origin of the coordinate system.
     * This returns the maximal corner of the bounding sphere's bounding cuboid
     * (and thus is a slightly crude approximation).</p>
     *
     * @return the maximal corner or <code>null</code>, if the bounding
     * sphere is invalid at this point.
     */
    public Point3D getMaximalCorner() {
        if (isValid()) {
            // approximation of bounding cuboid
            return new Point3D(center.x+radius, center.y+radius, center.z+radius);
        }
        else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void add(Point3D point) {
        if (center != null) {
            // do we have to extend the radius?
            Vector3D distance = center.minus(point);
            // distance points from the added point toward the center.
            double d = distance.length();               // current distance of point to center

            // Points on or inside the sphere leave it unchanged. After the first point the radius
            // is still negative, so the second point always enters this branch.
            if (d > radius) {
                // need to "shift" the center towards the point
                radius = (d+radius) / 2;

                // The new sphere runs from the added point to the far side of the old one. For
                // example, center (0,0,0), r=1 and point (3,0,0) give d=3, r=2, factor 2/3 and
                // center x = 3 - 2 = 1, which covers [-1,3].
                double factor = d > 0 ? radius/d : 0;

                // calculate new center
                center.x = point.x + factor * distance.x;
                center.y = point.y + factor * distance.y;
                center.z = point.z + factor * distance.z;
            }
        }
        else {
            // After a single point the sphere already counts as valid while the radius still holds
            // INVALID_RADIUS.
            center = new Point3D(point);
            // radius remains invalid
        }
    }

    /**
     * {@inheritDoc}
     */
    public void add(Point2D point) {
        // A 2D point takes the current center z, so it does not pull the sphere along z.
        if (center != null) {
            // use current z-coordinate
            add(new Point3D(point.x, point.y, center.z));
        }
        else {
            // use z-coordinate 0
            add(new Point3D(point.x, point.y, 0));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void add(Bounds bs) {
        if (bs.isValid()) {
            Point3D bsCenter = bs.getSphereCenter();
            double bsRadius = bs.getSphereRadius();

            if (center != null) {
                // check, if bs is contained in the existing sphere
                Vector3D distance = center.minus(bsCenter);
                double d = distance.length();

                // The added sphere lies completely inside this one.
                if (d + bsRadius <= radius) {
                    // nothing to extend
                    return;
                }
                // This sphere lies inside the added one, which replaces it. After both checks d is
                // greater than |radius - bsRadius| >= 0, so the division by d below cannot be by
                // zero.
                if (d + radius <= bsRadius) {
                    // bs contains this sphere
                    center = new Point3D(bsCenter);
                    radius = bsRadius;
                    return;
                }

                // The new diameter spans from the far side of this sphere to the far side of bs.
                // For example, r=1 at the origin and bsRadius=1 at (4,0,0) give d=4, radius=3,
                // factor 0.5 and center x=2, which covers [-1,5].
                radius = (radius+d+bsRadius)/2;

                // "shift" the center so that the far side of the
                // additional bounding sphere matches the side of
                // the new bounding sphere

                double factor = (radius - bsRadius)/d;

                // calculate new center
                center.x = bsCenter.x + factor * distance.x;
                center.y = bsCenter.y + factor * distance.y;
                center.z = bsCenter.z + factor * distance.z;
            }
            else {
                // just assign bs to this
                center = new Point3D(bsCenter);
                radius = bsRadius;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isValid() {
        // Validity depends only on the center, not on the radius.
        return center != null;
    }

    /**
     * Translate the bounding sphere by a given offset.
     *
     * @param dx amount of translation in x direction.
     * @param dy amount of translation in y direction.
     * @param dz amount of translation in z direction.
     */
    public void translate(double dx, double dy, double dz) {
        if (center != null) {
            center.add(dx, dy, dz);
        }
        // else: ignore
    }

    /**
     * Return a text description of the bounding sphere.
     *
     * @return this bounding sphere as string.
     */
    @Override
    public String toString() {
        return "{BoundingSphere: center=" + center + " radius="+radius+"}";
    }
}
