package unnamed;

import de.torrino.dxf.file.DocumentResolver;

/**
 ** Implementation of the arc entity.
 **/

public final class Arc extends EntityBase {
    // States:
    private Point33 center; // Center point of complete circle.
    private Vector32 startVector; // Normal of the arc plane.
    private Vector32 endVector; // Major axis, its length is the radius.
    private double ratio; // Ratio of the minor axis to the major axis.

    // Implementation:
    public final void readFields(SatRecordReader r)
            throws SatFormatException {
        center = SatBuilder.readPoint(r);
        startVector = SatBuilder.readVector(r);
        endVector = SatBuilder.readVector(r);
        ratio = r.readDouble();
        super.readFields(r);
    }

    // Accessors:
    public final ReadablePoint3D getCenter() {
        return center;
    }

    public final ReadablePoint3D getStartVector() {
        return startVector;
    }

    public final ReadablePoint3D getEndVector() {
        return endVector;
    }

    /**
     ** Collects points equally distributed along the arc
     ** between the start and end vertices of the node.
     **/
    public final void collect(SatCoedge context,
                              DelegatingNode delegate,
                              ShapeNode node, PolylineBuilder polylineBuilder,
                              ClipTolerance options) {
        SatVertex2 v1, v2;
        Bounds2 sweep;
        // Maps the unit circle in the z = 0 plane onto the arc.
        Transform2 delegateMatrix = createTransform();
        getLimits();
        boolean reversed = node.isReversed();
        // Distinct vertices mean an open arc. The inverse transform carries each vertex back to
        // the unit circle, where atan2 gives its parameter angle.
        if ((v1 = node.getStart()) != (v2 = node.getEnd())) {
            Transform2 touchTransform = delegateMatrix.invert();

            Point33 p1 = v1.getCurve().transformPoint(touchTransform),
                    p2 = v2.getCurve().transformPoint(touchTransform);
            double a1 = Math.atan2(p1.y, p1.x),
                    a2 = Math.atan2(p2.y, p2.x);
            sweep = new Interval(a1, a2);
        }
        else /* v1 == v2 */ {
            // One shared vertex means a closed arc: one full turn in the direction of traversal.
            Transform2 touchMatrix = delegateMatrix.invert();

            // Closed arc: a full turn starting at the vertex.
            Point33 s = v1.getCurve().transformPoint(touchMatrix);

            double p = Math.atan2(s.y, s.x),
                    q = reversed ? p - Math.PI * 2 : p + Math.PI * 2;
            sweep = new Interval(p, q);
        }

        // The count covers a whole circle and is used for any sweep length.
        int points = segmentCount(endVector.length(), options);
        double min = sweep.lowerBound(),
                max = sweep.upperBound();
        // Makes the sweep run in the traversal direction. For example, forward from 3π/2 to π/2
        // becomes 3π/2 to 5π/2.
        if (reversed) {
            if (min < max) max -= Math.PI * 2.0;
        }
        else {
            if (min > max) max += Math.PI * 2.0;
        }
        // Angle step per segment; it is negative when reversed.
        double i = (max - min) / points;

        Point33 p = new Point33();
        // The exact vertex points are used at both ends, so only interior points are computed, for
        // j from 1 to points - 1.
        polylineBuilder.addPoint(node.getStartPoint());

        for (int j = 1; j < points; ++j) {
            double a = min + i * j;

            // One Point33 is reused; addPoint stores a copy.
            p.setXYZ(Math.cos(a), Math.sin(a), 0.0); // point on the unit circle,
            delegateMatrix.transformInPlace(p); // mapped onto the arc
            polylineBuilder.addPoint(p);
        }

        polylineBuilder.addPoint(node.getEndPoint());
    }

    public static int segmentCount(double arcRadius, ClipTolerance options) {
        double a = options.toleranceFor(arcRadius);
        double a1 = arcRadius - a;
        double a2 = arcRadius;
        // acos(1 - d/r) is half the angle of a chord with sagitta d, so π over it is the number of
        // chords around a full circle.
        double acos = Math.acos(a1 / a2);
        int i = (int) Math.ceil(Math.PI / acos);

        // The count is at least 16 and rounded up to a multiple of 4, e.g. 17 becomes 20 and 5
        // becomes 16.
        if (i < 16)
            i = 16;
        return (((i + 3) / 4) * 4);
    }

    public final Transform2 createTransform() {
        Vector32 z = new Vector32(endVector),
                x = new Vector32(startVector);
        // The length of endVector is the major radius; minor radius = r * ratio.
        double r = z.length();

        z.scale(1.0 / r);
        x.normalizeInPlace();
        Vector32 y = x.cross(z);
        y.normalizeInPlace();

        // Columns are z, y, x, so the unit circle's x maps along endVector, its y along x × z, and
        // startVector is the plane normal.
        return GeometryFactory.translation3Of(center).concatenate(new AffineTransform3(z.x,y.x,x.x,z.y,y.y,x.y,z.z,y.z,x.z)).concatenate(GeometryFactory.scale3D(r, r * ratio, 1.0));
    }
}
