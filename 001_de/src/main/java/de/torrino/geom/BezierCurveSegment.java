package de.torrino.geom;

import de.torrino.trafo.HomogeneousCoordinate3D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

/**
 * A segment of a Bezier curve of arbitrary degree. This type represents
 * a single polynomial of degree n. As such it is usually not useful to
 * be a curve by itself but is used as a helper class in spline curves
 * and other higher order curves.
 *
 * @see SplineCurve
 */
public class BezierCurveSegment {
    /**
     * Control-points of the Bezier curve defining the curve's shape.
     * The number of control points must be degree+1
     */
    private HomogeneousCoordinate3D[] controlPoints;

    /**
     * Create a new Bezier curve segment of desired degree.
     *
     * @param controlPoints       the control-points defining the shape of the Bezier curve. Must be
     *                            non-<code>null</code>.
     */
    public BezierCurveSegment(HomogeneousCoordinate3D[] controlPoints) {
        // Only the reference to the copied array is kept. All later changes reach this segment
        // through its own points and transformBy().
        this.controlPoints = SplineCurve.copyPoints(controlPoints);
    }

    /**
     * Create a new Bezier curve segment of desired degree.
     *
     * @param controlPoints       the control-points defining the shape of the Bezier curve. Must be
     *                            non-<code>null</code>.
     */
    public BezierCurveSegment(Point3D[] controlPoints) {
        // Each Point3D is wrapped in a new HomogeneousCoordinate3D, so the caller's points are not
        // the objects that transformBy() passes on.
        this.controlPoints = new HomogeneousCoordinate3D[controlPoints.length];
        for (int i = 0; i < controlPoints.length; ++i) {
            this.controlPoints[i] = new HomogeneousCoordinate3D(controlPoints[i]);
        }
    }

    /**
     * Get the degree of this Bezier curve segment.
     *
     * @return the degree of the segment
     */
    public int getDegree() {
        // n+1 control points give degree n. An empty array gives -1.
        return controlPoints.length - 1;
    }

    /**
     * Return a copy of the control points. Returns a copy so that this
     * curve definition is not touched when manipulating the returned array.
     *
     * @return a copy of the control points.
     */
    public HomogeneousCoordinate3D[] getControlPoints() {
        return SplineCurve.copyPoints(controlPoints);
    }

    /**
     * Transform this Bezier curve segment by transforming the control points.
     *
     * @param t the transformation to apply.
     */
    public void transformBy(Transformation3D t) {
        for (int i = controlPoints.length - 1; i >= 0; --i) {
            // The return value of transform() is not stored, so the segment changes only through
            // the control point objects being modified in place.
            t.transform(controlPoints[i]);
        }
    }

    /**
     * Represent this Bezier curve segment as a SplineCurve object. This
     * method makes the Bezier curve segment usable with the existing spline
     * curve evaluation methods.
     *
     * @return a spline curve object representing this Bezier segment.
     */
    public SplineCurve toSplineCurve() {
        int degree = getDegree();

        // calculate knot vector
        double[] knots = new double[(degree + 1) * 2];

        // The knots are degree+1 zeros followed by degree+1 ones, e.g. degree 3 gives
        // {0,0,0,0,1,1,1,1}. That is 2(degree+1) knots, as many as the control points plus
        // degree+1. With no interior knots the spline over [0,1] is this one Bezier polynomial.
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j <= degree; ++j) {
                knots[i * (degree + 1) + j] = i;
            }
        }

        return new SplineCurve(degree, knots, controlPoints);
    }
}
