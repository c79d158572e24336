/*
 * Pairs a raw 2D point with its transformed counterpart so that clipping can work in transformed
 * space and still recover the source coordinates. New pairs come either from a transform or from
 * linear interpolation between two existing pairs.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.Pair;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.Transform2;

/**
 * A point pair. Used in lists of points.
 */
public final class PointPair extends Pair {

    public PointPair(Point22 key, Transform2 t) {
        // The value is the key mapped through t.
        super(key, t.transformPoint2D(key));
    }

    private PointPair (final double x1, final double y1,
                       final double x2, final double y2, final double z2) {
        super(new Point22(x1, y1),  new Point33(x2, y2, z2));
    }

    /**
     * Interpolates key and value linearly by the same t. For keys (0,0) and (2,4) with t = 0.5,
     * the new key is (1,2).
     */
    public static PointPair interpolate(final PointPair p1, final PointPair p2, final double t) {
        final Point22 k1 = (Point22) p1.key;
        final Point22 k2 = (Point22) p2.key;
        final Point33 v1 = (Point33) p1.value;
        final Point33 v2 = (Point33) p2.value;
        return new PointPair(
                k1.x + t * (k2.x - k1.x),
                k1.y + t * (k2.y - k1.y),
                v1.x + t * (v2.x - v1.x),
                v1.y + t * (v2.y - v1.y),
                v1.z + t * (v2.z - v1.z)
        );
    }
}
