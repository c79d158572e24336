package unnamed;

/**
 * Collects line segments in view coordinates (eye at the origin, looking along -z). Each segment
 * is clipped to the depth range between the far and the near plane; the end points that remain
 * are kept as rays from the eye.
 */
public final class SegmentCollector implements RayHits {
    private final double far;
    private final double near;
    /** x, y and distance in front of the eye of each kept point */
    private double[] points;
    private int count;

    /**
     * @param far      z of the far plane (the smaller, negative value)
     * @param near     z of the near plane
     * @param capacity initial number of points
     */
    public SegmentCollector(final double far, final double near, final int capacity) {
        this.far = far;
        this.near = near;
        this.points = new double[3 * Math.max(capacity, 1)];
    }

    /**
     * Adds the part of the segment from a to b that lies between the planes.
     */
    public final void addSegment(final Point33 a, final Point33 b) {
        double t0 = 0.0, t1 = 1.0;
        final double dz = b.z - a.z;
        if (dz == 0.0) {
            if (a.z < far || a.z > near) return;
        } else {
            double tFar = (far - a.z) / dz, tNear = (near - a.z) / dz;
            if (tFar > tNear) {
                final double t = tFar;
                tFar = tNear;
                tNear = t;
            }
            t0 = Math.max(t0, tFar);
            t1 = Math.min(t1, tNear);
            if (t0 > t1) return;
        }
        add(a.x + t0 * (b.x - a.x), a.y + t0 * (b.y - a.y), a.z + t0 * dz);
        add(a.x + t1 * (b.x - a.x), a.y + t1 * (b.y - a.y), a.z + t1 * dz);
    }

    private void add(final double x, final double y, final double z) {
        if (-z <= 0.0) return;
        if (3 * count + 3 > points.length) {
            final double[] grown = new double[2 * points.length];
            System.arraycopy(points, 0, grown, 0, 3 * count);
            points = grown;
        }
        points[3 * count] = x;
        points[3 * count + 1] = y;
        points[3 * count + 2] = -z;
        count++;
    }

    @Override
    public final boolean hasHits() {
        return count > 0;
    }

    @Override
    public final ViewpointEstimate firstHit(final double margin, final boolean centered) {
        if (count == 0) return null;
        final double offsetX = centered ? 0.0 : centre(0);
        final double offsetY = centered ? 0.0 : centre(1);
        final double angleX = 2.0 * Math.atan(spread(0, offsetX) * (1.0 + margin));
        final double angleY = 2.0 * Math.atan(spread(1, offsetY) * (1.0 + margin));
        return new ViewpointEstimate(angleX, angleY, offsetX, offsetY);
    }

    /** the largest tangent |c - offset| / distance over all points, c being x (axis 0) or y (axis 1) */
    private double spread(final int axis, final double offset) {
        double max = 0.0;
        for (int i = 0; i < count; i++) {
            max = Math.max(max, Math.abs(points[3 * i + axis] - offset) / points[3 * i + 2]);
        }
        return max;
    }

    /** the lateral offset that makes the largest tangents on both sides equal (bisection) */
    private double centre(final int axis) {
        double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < count; i++) {
            lo = Math.min(lo, points[3 * i + axis]);
            hi = Math.max(hi, points[3 * i + axis]);
        }
        for (int step = 0; step < 60; step++) {
            final double mid = 0.5 * (lo + hi);
            double above = 0.0, below = 0.0;
            for (int i = 0; i < count; i++) {
                final double d = (points[3 * i + axis] - mid) / points[3 * i + 2];
                above = Math.max(above, d);
                below = Math.max(below, -d);
            }
            if (above > below) lo = mid; else hi = mid;
        }
        return 0.5 * (lo + hi);
    }
}
