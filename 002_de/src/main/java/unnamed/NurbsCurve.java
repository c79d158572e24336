package unnamed;

import java.util.Arrays;

/**
 * Eine NURBS-Kurve
 */
public final class NurbsCurve extends EntityBase {
    private static String[] KEYS = new String[]{"nubs"};

    private NurbsSpline spline;

    @Override
    public final void readFields(SatRecordReader reader) throws SatFormatException {
        // degree and closure
        reader.readEnum(KEYS);
        int degree = reader.readInt();
        // The degree must not be negative because it bounds each knot multiplicity.
        if (degree < 0) {
            throw new IllegalArgumentException("invalid spline degree: " + degree);
        }
        reader.readEnum(CLOSURE_KINDS);

        // prepare to read the knot vector
        int nKnots = reader.readInt();
        if (nKnots < 0) {
            throw new IllegalArgumentException("invalid knot count: " + nKnots);
        }
        // the knot vector grows with the knots actually read
        double[] knotVector = new double[(int) Math.min((long) nKnots * degree + 2, 1024L)];
        int pos = 0;

        // read the knot vector
        for (int i = 0; i < nKnots; i++) {
            // read the knot value with its multiplicity
            double knotValue = reader.readDouble();
            int multiplicity = reader.readInt();
            if (multiplicity < 0 || multiplicity > degree) {
                throw new IllegalArgumentException("invalid knot multiplicity: " + multiplicity);
            }

            // the first knot and the last knot have a multiplicity higher by one!
            if (i == 0 || i == nKnots - 1) {
                multiplicity++;
            }

            // The sum is computed in long so it cannot overflow. Growth takes the larger of the
            // required size and double the current size, capped at Integer.MAX_VALUE - 8.
            long required = (long) pos + multiplicity;
            if (required > Integer.MAX_VALUE - 8) {
                throw new IllegalArgumentException("knot vector too large");
            }
            if (required > knotVector.length) {
                knotVector = Arrays.copyOf(knotVector,
                        (int) Math.min(Math.max(required, 2L * knotVector.length), Integer.MAX_VALUE - 8));
            }

            // insert into the knot vector
            for (int j = 0; j < multiplicity; j++) {
                knotVector[pos++] = knotValue;
            }
        }

        // truncate the knot vector, if necessary
        if (pos < knotVector.length) {
            double[] nn = new double[pos];
            System.arraycopy(knotVector, 0, nn, 0, pos);
            knotVector = nn;
        }

        // read the control points
        int nControlPoints = pos - degree - 1;
        if (nControlPoints < 0) {
            throw new IllegalArgumentException("invalid knot vector length: " + pos);
        }
        Point3[] controlPoints = new Point3[nControlPoints];
        for (int i = 0; i < controlPoints.length; i++) {
            controlPoints[i] = SatBuilder.readPoint(reader);
        }

        // create the spline
        this.spline = new NurbsSpline(degree, knotVector, controlPoints);

        // tolerance
        reader.readDouble();

        super.readFields(reader);
    }

    @Override
    public final void collect(SatCoedge coedge,
                              DelegatingNode owner,
                              ShapeNode node,
                              PolylineBuilder gb,
                              ClipTolerance options) {

        // compute the tolerance
        double tolerance;
        // With a non-relative tolerance, a domain length of 5 gives a reference size of 10.
        if (!options.isRelative()) {
            // twice the length of the spline domain serves as reference size
            tolerance = options.toleranceFor(2.0 * this.spline.getDomain().getLength());
        } else {
            tolerance = options.getEpsilon();
        }

        this.spline.prepare();
        // The points are reversed when exactly one of owner and node is reversed.
        gb.addPoints(
                this.spline.sample(tolerance, tolerance),
                owner.isReversed() ^ node.isReversed()
        );
    }
}
