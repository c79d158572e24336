package de.torrino.geom;

import de.torrino.trafo.HomogeneousCoordinate3D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Vector3D;

import java.util.ArrayList;
import java.util.List;

/**
 * A non-uniform rational B-spline curve in 3D: a degree, a knot vector and control points given
 * as homogeneous coordinates (x, y, z already multiplied by the weight w).
 * <p>
 * The curve is valid when there are more control points than the degree and the knot vector holds
 * as many knots as control points plus degree plus one.
 *
 * @see BezierCurveSegment
 */
public class SplineCurve {
    private final int degree;
    private double[] knots;
    private final List controlPoints = new ArrayList();

    /**
     * Returns a deep copy of the given points; null gives null.
     */
    public static HomogeneousCoordinate3D[] copyPoints(HomogeneousCoordinate3D[] points) {
        if (points == null) {
            return null;
        }
        final HomogeneousCoordinate3D[] result = new HomogeneousCoordinate3D[points.length];
        for (int i = 0; i < points.length; ++i) {
            result[i] = new HomogeneousCoordinate3D(points[i]);
        }
        return result;
    }

    /**
     * Creates an empty curve of the given degree, without knots or control points.
     */
    public SplineCurve(int degree) {
        this.degree = degree;
    }

    /**
     * @param knots         the knot vector; copied
     * @param controlPoints the control points; copied
     */
    public SplineCurve(int degree, double[] knots, HomogeneousCoordinate3D[] controlPoints) {
        this.degree = degree;
        setKnots(knots);
        for (int i = 0; i < controlPoints.length; ++i) {
            this.controlPoints.add(new HomogeneousCoordinate3D(controlPoints[i]));
        }
    }

    public int getDegree() {
        return degree;
    }

    public int getNumberOfControlPoints() {
        return controlPoints.size();
    }

    /** Sets a copy of the given knot vector. */
    public void setKnots(double[] knots) {
        this.knots = knots == null ? null : knots.clone();
    }

    /** Adds a control point of weight 1 at the end. */
    public void addControlPoint(Point3D p) {
        controlPoints.add(new HomogeneousCoordinate3D(p));
    }

    /**
     * Replaces a control point, keeping its weight.
     *
     * @return false if there is no control point of that index
     */
    public boolean exchangeControlPoint(int index, Point3D p) {
        if (index < 0 || index >= controlPoints.size()) {
            return false;
        }
        final double w = ((HomogeneousCoordinate3D) controlPoints.get(index)).w;
        controlPoints.set(index, new HomogeneousCoordinate3D(p.x * w, p.y * w, p.z * w, w));
        return true;
    }

    /** Returns a copy of the control points. */
    public HomogeneousCoordinate3D[] getControlPoints() {
        return copyPoints((HomogeneousCoordinate3D[]) controlPoints.toArray(new HomogeneousCoordinate3D[controlPoints.size()]));
    }

    public boolean isValid() {
        final int n = controlPoints.size();
        return degree >= 1 && n > degree && knots != null && knots.length == n + degree + 1;
    }

    //*************************************************************************
    // evaluation

    /** The first parameter of the curve. */
    private double getStart() {
        return knots[degree];
    }

    /** The last parameter of the curve. */
    private double getEnd() {
        return knots[controlPoints.size()];
    }

    /** The index of the knot span that holds u (The NURBS Book, A2.1). */
    private int findSpan(double u) {
        final int n = controlPoints.size() - 1;
        if (u >= knots[n + 1]) {
            // the last span that is not empty
            int span = n;
            while (span > degree && knots[span] == knots[span + 1]) {
                --span;
            }
            return span;
        }
        if (u <= knots[degree]) {
            int span = degree;
            while (span < n && knots[span] == knots[span + 1]) {
                ++span;
            }
            return span;
        }
        int low = degree;
        int high = n + 1;
        int mid = (low + high) / 2;
        while (u < knots[mid] || u >= knots[mid + 1]) {
            if (u < knots[mid]) {
                high = mid;
            } else {
                low = mid;
            }
            mid = (low + high) / 2;
        }
        return mid;
    }

    /**
     * The basis functions of span and their derivatives up to order n: ders[k][j] is the k-th
     * derivative of the basis function span-degree+j (The NURBS Book, A2.3).
     */
    private double[][] derivativesOfBasis(int span, double u, int n) {
        final int p = degree;
        final double[][] ndu = new double[p + 1][p + 1];
        final double[] left = new double[p + 1];
        final double[] right = new double[p + 1];
        ndu[0][0] = 1.0;
        for (int j = 1; j <= p; j++) {
            left[j] = u - knots[span + 1 - j];
            right[j] = knots[span + j] - u;
            double saved = 0.0;
            for (int r = 0; r < j; r++) {
                ndu[j][r] = right[r + 1] + left[j - r];
                final double temp = ndu[r][j - 1] / ndu[j][r];
                ndu[r][j] = saved + right[r + 1] * temp;
                saved = left[j - r] * temp;
            }
            ndu[j][j] = saved;
        }
        final double[][] ders = new double[n + 1][p + 1];
        for (int j = 0; j <= p; j++) {
            ders[0][j] = ndu[j][p];
        }
        final double[][] a = new double[2][p + 1];
        for (int r = 0; r <= p; r++) {
            int s1 = 0;
            int s2 = 1;
            a[0][0] = 1.0;
            for (int k = 1; k <= n; k++) {
                double d = 0.0;
                final int rk = r - k;
                final int pk = p - k;
                if (r >= k) {
                    a[s2][0] = a[s1][0] / ndu[pk + 1][rk];
                    d = a[s2][0] * ndu[rk][pk];
                }
                final int j1 = rk >= -1 ? 1 : -rk;
                final int j2 = (r - 1 <= pk) ? k - 1 : p - r;
                for (int j = j1; j <= j2; j++) {
                    a[s2][j] = (a[s1][j] - a[s1][j - 1]) / ndu[pk + 1][rk + j];
                    d += a[s2][j] * ndu[rk + j][pk];
                }
                if (r <= pk) {
                    a[s2][k] = -a[s1][k - 1] / ndu[pk + 1][r];
                    d += a[s2][k] * ndu[r][pk];
                }
                ders[k][r] = d;
                final int swap = s1;
                s1 = s2;
                s2 = swap;
            }
        }
        int factor = p;
        for (int k = 1; k <= n; k++) {
            for (int j = 0; j <= p; j++) {
                ders[k][j] *= factor;
            }
            factor *= (p - k);
        }
        return ders;
    }

    /**
     * The point and the derivatives of the curve at u: result[0] is the point, result[k] the k-th
     * derivative (The NURBS Book, A4.2 and A4.4 for the weights).
     */
    private Vector3D[] evaluate(double u, int n) {
        final int span = findSpan(u);
        final int du = Math.min(n, degree);
        final double[][] ders = derivativesOfBasis(span, u, du);
        final Vector3D[] aders = new Vector3D[n + 1];
        final double[] wders = new double[n + 1];
        for (int k = 0; k <= n; k++) {
            aders[k] = new Vector3D();
            if (k <= du) {
                for (int j = 0; j <= degree; j++) {
                    final HomogeneousCoordinate3D cp = (HomogeneousCoordinate3D) controlPoints.get(span - degree + j);
                    aders[k].x += ders[k][j] * cp.x;
                    aders[k].y += ders[k][j] * cp.y;
                    aders[k].z += ders[k][j] * cp.z;
                    wders[k] += ders[k][j] * cp.w;
                }
            }
        }
        final Vector3D[] ck = new Vector3D[n + 1];
        for (int k = 0; k <= n; k++) {
            final Vector3D v = new Vector3D(aders[k]);
            for (int i = 1; i <= k; i++) {
                final double b = binomial(k, i) * wders[i];
                v.x -= b * ck[k - i].x;
                v.y -= b * ck[k - i].y;
                v.z -= b * ck[k - i].z;
            }
            v.scale(1 / wders[0]);
            ck[k] = v;
        }
        return ck;
    }

    private static double binomial(int n, int k) {
        double result = 1;
        for (int i = 1; i <= k; i++) {
            result = result * (n - k + i) / i;
        }
        return result;
    }

    private Point3D pointAt(double u) {
        return new Point3D(evaluate(u, 0)[0]);
    }

    /**
     * Calculates the derivatives of the curve at parameter u.
     *
     * @param u             the curve parameter
     * @param maxDerivation the highest derivative wanted
     * @param point         receives the curve point at u; may be null
     * @return the derivatives 1 to maxDerivation
     */
    public Vector3D[] calcDerivatives(double u, int maxDerivation, Point3D point) {
        final Vector3D[] ck = evaluate(u, maxDerivation);
        if (point != null) {
            point.setFrom(ck[0]);
        }
        final Vector3D[] result = new Vector3D[maxDerivation];
        System.arraycopy(ck, 1, result, 0, maxDerivation);
        return result;
    }

    /**
     * Finds the parameter of the curve point closest to p: the best of some samples per span is
     * improved by Newton iteration (The NURBS Book, 6.1).
     *
     * @param pointTolerance  stop when the curve point is that close to p
     * @param cosineTolerance stop when the cosine between the tangent and the way to p is that
     *                        small
     * @param maxIterations   the most Newton steps
     */
    public double project(Point3D p, double pointTolerance, double cosineTolerance, int maxIterations) {
        final double start = getStart();
        final double end = getEnd();
        double best = start;
        double bestDistance = Double.MAX_VALUE;
        final int samples = 10 * (controlPoints.size() - degree);
        for (int i = 0; i <= samples; i++) {
            final double u = start + (end - start) * i / samples;
            final double d = pointAt(u).distanceSquared(p);
            if (d < bestDistance) {
                bestDistance = d;
                best = u;
            }
        }
        double u = best;
        for (int i = 0; i < maxIterations; i++) {
            final Vector3D[] ck = evaluate(u, 2);
            final Vector3D diff = new Vector3D(ck[0].x - p.x, ck[0].y - p.y, ck[0].z - p.z);
            final double distance = diff.length();
            if (distance <= pointTolerance) {
                break;
            }
            final double numerator = ck[1].mult(diff);
            final double tangentLength = ck[1].length();
            if (tangentLength == 0 || Math.abs(numerator) / (tangentLength * distance) <= cosineTolerance) {
                break;
            }
            final double denominator = ck[2].mult(diff) + ck[1].lengthSquared();
            if (denominator == 0) {
                break;
            }
            double next = Math.max(start, Math.min(end, u - numerator / denominator));
            // a step that leads away from p is halved until it comes closer
            while (pointAt(next).distance(p) > distance) {
                next = (u + next) / 2;
                if (Math.abs((next - u) * tangentLength) <= pointTolerance) {
                    return u;
                }
            }
            if (Math.abs((next - u) * tangentLength) <= pointTolerance) {
                u = next;
                break;
            }
            u = next;
        }
        return u;
    }

    /**
     * Creates points on the curve, close enough that the polyline through them differs from the
     * curve by at most flatness.
     *
     * @param flatness the greatest distance between the curve and the polyline
     * @param minStep  parts of the parameter range shorter than this are not divided any further
     */
    public Point3D[] createFitPoints(double flatness, double minStep) {
        final List points = new ArrayList();
        double last = getStart();
        Point3D lastPoint = pointAt(last);
        points.add(lastPoint);
        // every span at least once, so that no kink is cut off
        for (int i = degree + 1; i <= controlPoints.size(); i++) {
            if (knots[i] > last) {
                final Point3D next = pointAt(knots[i]);
                addFitPoints(points, last, lastPoint, knots[i], next, flatness, minStep);
                last = knots[i];
                lastPoint = next;
            }
        }
        return (Point3D[]) points.toArray(new Point3D[points.size()]);
    }

    private void addFitPoints(List points, double u0, Point3D p0, double u1, Point3D p1, double flatness, double minStep) {
        final double um = (u0 + u1) / 2;
        final Point3D pm = pointAt(um);
        if (u1 - u0 > minStep && distanceToChord(pm, p0, p1) > flatness) {
            addFitPoints(points, u0, p0, um, pm, flatness, minStep);
            addFitPoints(points, um, pm, u1, p1, flatness, minStep);
        } else {
            points.add(p1);
        }
    }

    private static double distanceToChord(Point3D p, Point3D a, Point3D b) {
        final Vector3D ab = b.minus(a);
        final Vector3D ap = p.minus(a);
        final double length = ab.length();
        if (length == 0) {
            return ap.length();
        }
        return ab.cross(ap).length() / length;
    }

    //*************************************************************************
    // decomposition

    /**
     * Splits the curve into its Bezier segments by knot insertion, one segment per knot span.
     */
    public BezierCurveSegment[] decomposeCurve() {
        final List points = new ArrayList();
        for (int i = 0; i < controlPoints.size(); i++) {
            points.add(new HomogeneousCoordinate3D((HomogeneousCoordinate3D) controlPoints.get(i)));
        }
        final List u = new ArrayList();
        for (int i = 0; i < knots.length; i++) {
            u.add(Double.valueOf(knots[i]));
        }
        // raise every inner knot to a multiplicity of degree
        for (int i = degree + 1; i < u.size() - degree - 1; ) {
            final double knot = ((Double) u.get(i)).doubleValue();
            int multiplicity = 0;
            while (i + multiplicity < u.size() && ((Double) u.get(i + multiplicity)).doubleValue() == knot) {
                ++multiplicity;
            }
            for (int r = multiplicity; r < degree; r++) {
                insertKnot(u, points, knot);
            }
            i += Math.max(multiplicity, degree);
        }
        final List segments = new ArrayList();
        for (int i = degree; i < points.size(); i++) {
            if (((Double) u.get(i)).doubleValue() < ((Double) u.get(i + 1)).doubleValue()) {
                final HomogeneousCoordinate3D[] segment = new HomogeneousCoordinate3D[degree + 1];
                for (int j = 0; j <= degree; j++) {
                    segment[j] = (HomogeneousCoordinate3D) points.get(i - degree + j);
                }
                segments.add(new BezierCurveSegment(segment));
            }
        }
        return (BezierCurveSegment[]) segments.toArray(new BezierCurveSegment[segments.size()]);
    }

    /** Inserts the knot once (Boehm's algorithm). */
    private void insertKnot(List u, List points, double knot) {
        int k = degree;
        while (k + 1 < u.size() - 1 && ((Double) u.get(k + 1)).doubleValue() <= knot) {
            ++k;
        }
        final List result = new ArrayList();
        for (int i = 0; i <= k - degree; i++) {
            result.add(points.get(i));
        }
        for (int i = k - degree + 1; i <= k; i++) {
            final double ui = ((Double) u.get(i)).doubleValue();
            final double alpha = (knot - ui) / (((Double) u.get(i + degree)).doubleValue() - ui);
            final HomogeneousCoordinate3D a = (HomogeneousCoordinate3D) points.get(i);
            final HomogeneousCoordinate3D b = (HomogeneousCoordinate3D) points.get(i - 1);
            result.add(new HomogeneousCoordinate3D(alpha * a.x + (1 - alpha) * b.x,
                                                   alpha * a.y + (1 - alpha) * b.y,
                                                   alpha * a.z + (1 - alpha) * b.z,
                                                   alpha * a.w + (1 - alpha) * b.w));
        }
        for (int i = k; i < points.size(); i++) {
            result.add(points.get(i));
        }
        points.clear();
        points.addAll(result);
        u.add(k + 1, Double.valueOf(knot));
    }

    //*************************************************************************
    // wide curves

    /**
     * Creates the two borders of a band of the given width around this curve, in the x/y plane:
     * each control point is moved by half the width to both sides, square to the direction of
     * its neighbours.
     *
     * @param closed whether the first and the last control point are the same, so that the
     *               neighbours wrap around
     */
    public SplineCurve[] createWideCurveBorders(double width, boolean closed) {
        final int n = controlPoints.size();
        final HomogeneousCoordinate3D[] left = new HomogeneousCoordinate3D[n];
        final HomogeneousCoordinate3D[] right = new HomogeneousCoordinate3D[n];
        for (int i = 0; i < n; i++) {
            final HomogeneousCoordinate3D cp = (HomogeneousCoordinate3D) controlPoints.get(i);
            final Point3D p = cp.toPoint();
            final Point3D previous = neighbour(i, -1, closed);
            final Point3D next = neighbour(i, 1, closed);
            final Vector3D direction = next.minus(previous);
            final Vector3D normal = new Vector3D(-direction.y, direction.x, 0);
            if (normal.length() > 0) {
                normal.normalize();
                normal.scale(width / 2);
            }
            left[i] = new HomogeneousCoordinate3D(p.plus(normal), 1);
            left[i].scaleBy(cp.w);
            left[i].w = cp.w;
            right[i] = new HomogeneousCoordinate3D(p.minus(normal), 1);
            right[i].scaleBy(cp.w);
            right[i].w = cp.w;
        }
        return new SplineCurve[]{new SplineCurve(degree, knots, left), new SplineCurve(degree, knots, right)};
    }

    /** The control point step places away from index, or the point itself at an open end. */
    private Point3D neighbour(int index, int step, boolean closed) {
        final int n = controlPoints.size();
        int i = index + step;
        if (closed && n > 1) {
            // the last point repeats the first one
            if (i < 0) {
                i = n - 2;
            } else if (i >= n) {
                i = 1;
            }
        } else {
            i = Math.max(0, Math.min(n - 1, i));
        }
        return ((HomogeneousCoordinate3D) controlPoints.get(i)).toPoint();
    }
}
