package de.torrino.geom;

import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Vector3D;

import java.awt.geom.Rectangle2D;

/**
 * Helper class defining an axis aligned bounding box.
 *
 * <p>An axis aligned bounding box is defined by two points, a minimum
 * point and a maximum point. The minimum point represents the corner of
 * the box that is closest to the origin of the coordinate system and the
 * maximum point represents the corner diagonally opposite to the minimum
 * point.</p>
 */
public class BoundingBox implements VariableBounds {
    /** minimal corner of the box */
    private Point3D minCorner;

    /** maximal corner of the box */
    private Point3D maxCorner;

    /**
     * Create an invalid bounding box. An invalid bounding box <em>does not
     * define</em> a region in space (that is, it has no volume).
     */
    public BoundingBox() {
    }

    /**
     * Create a new bounding box from another bounding box. This is a copy
     * constructor, that creates a new object.
     *
     * @param bb the bounding box to copy the definition from. Must be
     *           non-<code>null</code>.
     */
    public BoundingBox(Bounds bb) {
        // An invalid source leaves both corners null, so the copy is invalid as well.
        if (bb.isValid()) {
            minCorner = new Point3D(bb.getMinimalCorner());
            maxCorner = new Point3D(bb.getMaximalCorner());
        }
    }

    /**
     * Create a new BoundingBox from a 2D-rectangle. This is a convenience
     * constructor for easy interoperation with java.awt.
     *
     * @param r the rectangle to get minimum and maximum corners from.
     */
    public BoundingBox(Rectangle2D r) {
        // The box is flat, with z = 0 for both corners. For example x=1, y=2, width=3, height=4
        // gives min (1,2,0) and max (4,6,0).
        minCorner = new Point3D(r.getX(), r.getY(), 0);
        maxCorner = new Point3D(minCorner.x + r.getWidth(), minCorner.y + r.getHeight(), 0);
    }

    /**
     * {@inheritDoc}
     */
    public Point3D getMinimalCorner() {
        return Point3D.copy(minCorner);
    }

    /**
     * {@inheritDoc}
     */
    public Point3D getMaximalCorner() {
        return Point3D.copy(maxCorner);
    }

    /**
     * {@inheritDoc}
     */
    public Point3D getSphereCenter() {
        // Corners are null while the box is invalid, so the center cannot be computed and null is
        // returned.
        if (isValid()) {
            // center of the box
            return new Point3D((maxCorner.x + minCorner.x)/2,
                    (maxCorner.y + minCorner.y)/2,
                    (maxCorner.z + minCorner.z)/2);
        }
        else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public double getSphereRadius() {
        if (isValid()) {
            // diagonal of the box
            Vector3D d = maxCorner.minus(minCorner);
            // Half the diagonal is the radius of the sphere through all eight corners. For
            // example, a 2x2x1 box has diagonal length 3 and radius 1.5.
            return d.length()/2;
        }
        else {
            // BoundingSphere.INVALID_RADIUS
            return -Float.MIN_VALUE;
        }
    }

    /**
     * Return the extent vector of the bounding box.
     *
     * <p>The extent vector defines the size of the bounding box and can
     * be used for convenience calculation of the diagonal.</p>
     *
     * @return the diagonal of the bounding box or <code>null</code>, if the
     *         bounding box isn't valid.
     */
    public Vector3D getDiagonal() {
        if (isValid()) {
            // diagonal of the box
            return maxCorner.minus(minCorner);
        }
        else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void add(Point3D point) {
        // Both corners are set together, so testing minCorner alone tells whether this is the
        // first point. Because min <= max holds on every axis, a coordinate cannot be both above
        // max and below min, so else-if suffices.
        if (minCorner != null) {
            // update corners
            if (point.x > maxCorner.x) {
                maxCorner.x = point.x;
            }
            else if (point.x< minCorner.x) {
                minCorner.x = point.x;
            }

            if (point.y > maxCorner.y) {
                maxCorner.y = point.y;
            }
            else if (point.y< minCorner.y) {
                minCorner.y = point.y;
            }

            if (point.z > maxCorner.z) {
                maxCorner.z = point.z;
            }
            else if (point.z< minCorner.z) {
                minCorner.z = point.z;
            }
        }
        else {
            // Separate Point3D objects are used, so later changes to the caller's point or to
            // either corner cannot affect the other.
            minCorner = new Point3D(point);
            maxCorner = new Point3D(point);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void add(Point2D point) {
        // A 2D point never changes z on an existing box. A 2D first point fixes z at 0.
        if (minCorner != null) {
            // update corners
            if (point.x> maxCorner.x) {
                maxCorner.x = point.x;
            }
            else if (point.x< minCorner.x) {
                minCorner.x = point.x;
            }

            if (point.y> maxCorner.y) {
                maxCorner.y = point.y;
            }
            else if (point.y < minCorner.y) {
                minCorner.y = point.y;
            }
        }
        else {
            minCorner = new Point3D(point.x, point.y, 0);
            maxCorner = new Point3D(point.x, point.y, 0);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void add(Bounds bb) {
        // Adding an invalid Bounds does nothing.
        if (bb.isValid()) {
            Point3D bbMin = bb.getMinimalCorner();
            Point3D bbMax = bb.getMaximalCorner();

            // Unlike the point case, these are independent ifs, because the added box can extend
            // both the minimum and the maximum on the same axis.
            if (minCorner != null) {
                // update corners
                if (bbMax.x > maxCorner.x) {
                    maxCorner.x = bbMax.x;
                }
                if (bbMin.x < minCorner.x) {
                    minCorner.x = bbMin.x;
                }

                if (bbMax.y > maxCorner.y) {
                    maxCorner.y = bbMax.y;
                }
                if (bbMin.y < minCorner.y) {
                    minCorner.y = bbMin.y;
                }

                if (bbMax.z > maxCorner.z) {
                    maxCorner.z = bbMax.z;
                }
                if (bbMin.z < minCorner.z) {
                    minCorner.z = bbMin.z;
                }
            }
            else {
                // The given corners are wrapped in new Point3D objects, so the box keeps corner
                // objects of its own.
                minCorner = new Point3D(bbMin);
                maxCorner = new Point3D(bbMax);
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    public boolean isValid() {
        // Validity depends only on minCorner, because every path sets both corners together.
        return minCorner != null;
    }

    /**
     * Translate the bounding box by a given offset.
     *
     * @param dx amount of translation in x direction.
     * @param dy amount of translation in y direction.
     * @param dz amount of translation in z direction.
     */
    public void translate(double dx, double dy, double dz) {
        // An invalid box has no corners to move, so translation is ignored.
        if (isValid()) {
            minCorner.add(dx, dy, dz);
            maxCorner.add(dx, dy, dz);
        }
        // else: ignore
    }

    /**
     * Return a text description of the bounding box.
     *
     * @return this bounding box as string.
     */
    @Override
    public String toString() {
        return "{BoundingBox: min=" + minCorner + " max=" + maxCorner + "}";
    }
}
