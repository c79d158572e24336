package de.torrino.geom;

import de.torrino.trafo.Point2D;
import de.torrino.trafo.Vector2D;

/**
 * This class contains some useful methods needed for geometric calculations,
 * like calculation of intersections.
 */
public class GeometryMath {

/**
 * A simple pair of p and q. Used for calculation of intersections in
 * parametric coordinates.
 */
    public static class PQ {
        /** the p-coordinate */
        public double p;

        /** the q-coordinate */
        public double q;

        /**
         * Create a PQ object without initialized values.
         */
        public PQ() {
        }

        /**
         * Create a PQ object with initialized values.
         *
         * @param p the p-coordinate
         * @param q the q-coordinate
         */
        public PQ(double p, double q) {
            this.p = p;
            this.q = q;
        }

        /**
         * Checks, if this PQ value lies within the unit-square.
         *
         * @return <code>true</code>, if this PQ value is (p,q) &isin; [0..1]X[0..1]
         */
        final boolean isWithinUnitRange() {
            // The interval is closed, so hits exactly at a segment end point count.
            // calculateLineIntersection() excludes those separately when segmentsOnly is set.
            return p >= 0 && p <= 1 && q >= 0 && q <= 1;
        }
    }

//------
// Line intersection calculation
//------
/**
 * Calculates the point, where two 2D lines intersect.
 *
 * @param l1S     start point of line 1
 * @param l1D     direction vector of line 1
 * @param l2S     start point of line 2
 * @param l2D     direction vector of line 2
 *
 * @return the intersection point or <code>null</code>, if the lines are
 * parallel.
 */
    public static Point2D calculateIntersection(
            Point2D l1S, Vector2D l1D, Point2D l2S, Vector2D l2D) {
        // We have to solve the following two equations
        // l1S + l1D * p = l2S + l2D * q
        //
        // L1x + l1D.x * p = l2S.x + l2D.x * q
        // L1y + l1D.y * p = l2S.y + l2D.y * q
        //
        // (l1D.x  -l2D.x)   (p)    (l2S.x-l1S.x)
        // (             ) * ( ) =  (            )
        // (l1D.y  -l2D.y)   (q)    (l2S.y-l1S.y)
        //
        // Let A = (l1D.x   -l2D.x)      R = (l2S.x-l1S.x)    x = (p)
        //         (l1D.y   -l2D.y)          (l2S.y-l1S.y)        (q)
        //
        // then
        //
        //    Ax = R
        // <=> x = A^-1 R

        PQ pq;
        // Lines are rejected only when the determinant is exactly zero. Nearly parallel lines
        // still give a result, with very large p and q.
        if ((pq = calculateIntersectionCoefficients(l1S, l1D, l2S, l2D)) == null) {
            // no intersection point
            return null;
        }
        else {
            // calculate intermediate points
            Point2D p1 = l1S.plus(l1D.mult(pq.p));
            // Because of rounding, the points computed on the two lines can differ slightly. Their
            // midpoint splits the error.
            Point2D p2 = l2S.plus(l2D.mult(pq.q));

            // use middle point
            return new Point2D((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
        }
    }


/**
 * Calculates the point, where two 2D line segments (l<sub>1</sub> = P<sub>1</sub>P<sub>2</sub>,
 * l<sub>2</sub> = P<sub>3</sub>P<sub>4</sub>) intersect.
 *
 * @param p1      point 1 of line 1
 * @param p2      point 2 of line 1
 * @param p3      point 1 of line 2
 * @param p4      point 2 of line 2
 *
 * @return the intersection point or <code>null</code>, if the lines are
 * parallel or the segments don't intersect.
 */
    public static Point2D calculateLineIntersection(Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
        return calculateLineIntersection(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, p4.x, p4.y);
    }

/**
 * Calculates the point, where two 2D line segments (l<sub>1</sub> = P<sub>1</sub>P<sub>2</sub>,
 * l<sub>2</sub> = P<sub>3</sub>P<sub>4</sub>) intersect. The
 * <code>segmentsOnly</code> parameter specifies, if the segments should be
 * treated as being closed (<code>segmentsOnly==false</code>) or open
 * (<code>segmentsOnly==true</code>).
 *
 * @param p1      point 1 of line 1
 * @param p2      point 2 of line 1
 * @param p3      point 1 of line 2
 * @param p4      point 2 of line 2
 * @param segmentsOnly whether to treat the line segments as open or closed.
 *                     If <code>true</code>, intersections at the end points
 *                     of the segments are ignored.
 *
 * @return the intersection point or <code>null</code>, if the lines are
 * parallel or the segments don't intersect.
 */
    public static Point2D calculateLineIntersection(
            Point2D p1, Point2D p2, Point2D p3, Point2D p4, boolean segmentsOnly) {
        return calculateLineIntersection(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, p4.x, p4.y, segmentsOnly);
    }

/**
 * Calculates the point, where two 2D line segments (l<sub>1</sub> = P<sub>1</sub>P<sub>2</sub>,
 * l<sub>2</sub> = P<sub>3</sub>P<sub>4</sub>) intersect.
 *
 * @param p1x     x coordinate of point 1 of line 1
 * @param p1y     y coordinate of point 1 of line 1
 * @param p2x     x coordinate of point 2 of line 1
 * @param p2y     y coordinate of point 2 of line 1
 * @param p3x     x coordinate of point 1 of line 2
 * @param p3y     y coordinate of point 1 of line 2
 * @param p4x     x coordinate of point 2 of line 2
 * @param p4y     y coordinate of point 2 of line 2
 *
 * @return the intersection point or <code>null</code>, if the lines are
 * parallel or the segments don't intersect.
 */
    public static Point2D calculateLineIntersection(double p1x, double p1y, double p2x, double p2y,
                                                    double p3x, double p3y, double p4x, double p4y) {
        // Defaults to closed segments, so touching at an end point counts as an intersection.
        return calculateLineIntersection(p1x, p1y, p2x, p2y, p3x, p3y, p4x, p4y, false);
    }

/**
 * Calculates the point, where two 2D line segments (l<sub>1</sub> = P<sub>1</sub>P<sub>2</sub>,
 * l<sub>2</sub> = P<sub>3</sub>P<sub>4</sub>) intersect. The
 * <code>segmentsOnly</code> parameter specifies, if the segments should be
 * treated as being closed (<code>segmentsOnly==false</code>) or open
 * (<code>segmentsOnly==true</code>).
 *
 * @param p1x     x coordinate of point 1 of line 1
 * @param p1y     y coordinate of point 1 of line 1
 * @param p2x     x coordinate of point 2 of line 1
 * @param p2y     y coordinate of point 2 of line 1
 * @param p3x     x coordinate of point 1 of line 2
 * @param p3y     y coordinate of point 1 of line 2
 * @param p4x     x coordinate of point 2 of line 2
 * @param p4y     y coordinate of point 2 of line 2
 * @param segmentsOnly whether to treat the line segments as open or closed.
 *                     If <code>true</code>, intersections at the end points
 *                     of the segments are ignored.
 *
 * @return the intersection point or <code>null</code>, if the lines are
 * parallel or the segments don't intersect.
 */
    public static Point2D calculateLineIntersection(double p1x, double p1y, double p2x, double p2y,
                                                    double p3x, double p3y, double p4x, double p4y,
                                                    boolean segmentsOnly) {
        // For an explanation of this calculation, look at the other
        // calculateIntersection()-method. With:
        // l1S     = (p1x, p1y),                l2S     = (p3x, p3y),
        // l1D.x   = p2x-p1x,                   l2D.x   = p4x-p3x,
        // l1D.y   = p2y-p1y                    l2D.y   = p4y-p3y,

        PQ pq;
        // The null check must come first. The || short-circuits, so isWithinUnitRange() is never
        // called on a null result.
        if ((pq = calculateIntersectionCoefficients(p1x, p1y, p2x-p1x, p2y-p1y,
                p3x, p3y, p4x-p3x, p4y-p3y)) == null ||
                !pq.isWithinUnitRange()) {
            // no intersection point within segments
            return null;
        }
        else {
            // The end point test compares exactly with 0 and 1. A hit at an end point that rounds
            // to a value just inside the range is still returned.
            if (segmentsOnly) {
                // Check, if p or q lies on the border of the unit-range
                if (pq.p ==0 ||pq.p ==1 || pq.q ==0 ||pq.q ==1) {
                    // intersection at an end point of a segment
                    return null;
                }
            }

            // calculate intermediate points
            Point2D p1 = new Point2D(p1x + (p2x-p1x) * pq.p, p1y + (p2y-p1y) * pq.p);
            // The point is computed on both segments and their midpoint is returned, as in
            // calculateIntersection().
            Point2D p2 = new Point2D(p3x + (p4x-p3x) * pq.q, p3y + (p4y-p3y) * pq.q);

            // use middle point
            return new Point2D((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
        }
    }


/**
 * Calculates the parametric coordinates ("pq") where two lines intersect.
 * Whether the lines can actually intersect depends on the calling method,
 * which can check for p and q to be smaller than 1 and bigger than 0.
 *
 * @param l1S     start point of line 1
 * @param l1D     direction vector of line 1
 * @param l2S     start point of line 2
 * @param l2D     direction vector of line 2
 *
 * @return a pair of p and q with the following meaning:<br>
 * <code>l1S + l1D * p</code> is the intersection point on line l1 and<br>
 * <code>l2S + l2D * q</code> is the intersection point on line l2<br>
 * If the lines are parallel <code>null</code> is returned.
 */
    public static PQ calculateIntersectionCoefficients(Point2D l1S, Vector2D l1D,
                                                       Point2D l2S, Vector2D l2D) {
        // Passing null makes the callee allocate a new PQ.
        return calculateIntersectionCoefficients(l1S.x, l1S.y, l1D.x, l1D.y,
                l2S.x, l2S.y, l2D.x, l2D.y, null);
    }

/**
 * Calculates the parametric coordinates ("pq") where two lines intersect.
 * Whether the lines can actually intersect depends on the calling method,
 * which can check for p and q to be smaller than 1 and bigger than 0.
 *
 * @param l1S_x  x coordinate of start point of line 1
 * @param l1S_y  y coordinate of start point of line 1
 * @param l1D_x  x coordinate of direction vector of line 1
 * @param l1D_y  y coordinate of direction vector of line 1
 * @param l2S_x  x coordinate of start point of line 2
 * @param l2S_y  y coordinate of start point of line 2
 * @param l2D_x  x coordinate of direction vector of line 2
 * @param l2D_y  y coordinate of direction vector of line 2
 *
 * @return a pair of p and q with the following meaning:<br>
 * <code>l1S + l1D * p</code> is the intersection point on line l1 and<br>
 * <code>l2S + l2D * q</code> is the intersection point on line l2<br>
 * If the lines are parallel <code>null</code> is returned.
 */
    public static PQ calculateIntersectionCoefficients(double l1S_x, double l1S_y,
                                                       double l1D_x, double l1D_y,
                                                       double l2S_x, double l2S_y,
                                                       double l2D_x, double l2D_y) {
        return calculateIntersectionCoefficients(l1S_x, l1S_y, l1D_x, l1D_y,
                l2S_x, l2S_y, l2D_x, l2D_y, null);
    }

/**
 * Calculates the parametric coordinates ("pq") where two lines intersect.
 * Whether the lines can actually intersect depends on the calling method,
 * which can check for p and q to be smaller than 1 and bigger than 0.
 *
 * @param l1S_x  x coordinate of start point of line 1
 * @param l1S_y  y coordinate of start point of line 1
 * @param l1D_x  x coordinate of direction vector of line 1
 * @param l1D_y  y coordinate of direction vector of line 1
 * @param l2S_x  x coordinate of start point of line 2
 * @param l2S_y  y coordinate of start point of line 2
 * @param l2D_x  x coordinate of direction vector of line 2
 * @param l2D_y  y coordinate of direction vector of line 2
 * @param pq      a PQ object. If this is non-<code>null</code>,
 *                it is used to return the calculated intersection
 *                coefficients and no new PQ object is created.
 *
 * @return a pair of p and q with the following meaning:<br>
 * <code>l1S + l1D * p</code> is the intersection point on line l1 and<br>
 * <code>l2S + l2D * q</code> is the intersection point on line l2<br>
 * If the lines are parallel <code>null</code> is returned.
 */
    public static PQ calculateIntersectionCoefficients(double l1S_x, double l1S_y,
                                                       double l1D_x, double l1D_y,
                                                       double l2S_x, double l2S_y,
                                                       double l2D_x, double l2D_y,
                                                       PQ pq) {
        // For an explanation of this calculation, look at the other
        // calculateIntersection()-method.

        // matrix determinant
        double detA;
        // detA is the 2D cross product of the directions. It is zero for parallel or coincident
        // lines and also when either direction is the zero vector, for example a segment whose two
        // points are equal.
        if ((detA = l1D_x*l2D_y - l1D_y*l2D_x) ==0) {
            // no intersection point (parallel)
            return null;
        }
        else {
            // A PQ passed in by the caller is filled and returned, avoiding an allocation. On the
            // parallel path above it is left untouched.
            if (pq == null) {
                pq = new PQ();
            }

            pq.p = -((l1S_x - l2S_x) * l2D_y - (l1S_y - l2S_y) * l2D_x) / detA;
            pq.q = ((l2S_x - l1S_x) * l1D_y - (l2S_y - l1S_y) * l1D_x) / detA;

            return pq;
        }
    }


/**
 * Calculates the area of a parallelogram defined by three points. The area
 * is considered to be positive, if the points are given anti-clockwise and
 * negative, if they are given clockwise.
 *
 * @param P1x     x coordinate of first point of parallelogram
 * @param P1y     y coordinate of first point of parallelogram
 * @param P2x     x coordinate of second point of parallelogram
 * @param P2y     y coordinate of second point of parallelogram
 * @param P3x     x coordinate of third point of parallelogram
 * @param P3y     y coordinate of third point of parallelogram
 *
 * @return the area of the parallelogram
 */
    public static double getParallelogramArea(double P1x, double P1y, double P2x, double P2y, double P3x, double P3y) {
        // This is the cross product of P1P2 and P1P3. For example (0,0), (1,0), (0,1) give 1. The
        // result is positive for anticlockwise order with the y axis pointing up.
        return (P2x-P1x) * (P3y-P1y) - (P2y-P1y) * (P3x-P1x);
    }

/**
 * Calculates the area of a triangle defined by three points. The area
 * is considered to be positive, if the points are given anti-clockwise and
 * negative, if they are given clockwise.
 *
 * @param P1x     x coordinate of first point of triangle
 * @param P1y     y coordinate of first point of triangle
 * @param P2x     x coordinate of second point of triangle
 * @param P2y     y coordinate of second point of triangle
 * @param P3x     x coordinate of third point of triangle
 * @param P3y     y coordinate of third point of triangle
 *
 * @return the area of the triangle
 */
    public static double getTriangleArea(double P1x, double P1y, double P2x, double P2y, double P3x, double P3y) {
        // Half the parallelogram, so the example above gives 0.5, with the same sign rule.
        return 0.5 * getParallelogramArea(P1x, P1y, P2x, P2y, P3x, P3y);
    }

/**
 * Calculates the area of a parallelogram defined by three points. The area
 * is considered to be positive, if the points are given anti-clockwise and
 * negative, if they are given clockwise.
 *
 * @param P1      first point of parallelogram and origin vector for the
 *                parallelogram
 * @param P2      second point of parallelogram
 * @param P3      third point of parallelogram
 *
 * @return the area of the parallelogram
 */
    public static double getParallelogramArea(Point2D P1, Point2D P2, Point2D P3) {
        // In this file the plain Point2D is de.torrino.trafo.Point2D, per the import, whose
        // coordinates are read as fields.
        return getParallelogramArea(P1.x, P1.y, P2.x, P2.y, P3.x, P3.y);
    }

/**
 * Calculates the area of a triangle defined by three points. The area
 * is considered to be positive, if the points are given anti-clockwise and
 * negative, if they are given clockwise.
 *
 * @param P1      first point of triangle
 * @param P2      second point of triangle
 * @param P3      third point of triangle
 *
 * @return the area of the triangle
 */
    public static double getTriangleArea(Point2D P1, Point2D P2, Point2D P3) {
        return getTriangleArea(P1.x, P1.y, P2.x, P2.y, P3.x, P3.y);
    }

/**
 * Calculates the area of a parallelogram defined by three points. The area
 * is considered to be positive, if the points are given anti-clockwise and
 * negative, if they are given clockwise.
 *
 * @param P1      first point of parallelogram and origin vector for the
 *                parallelogram
 * @param P2      second point of parallelogram
 * @param P3      third point of parallelogram
 *
 * @return the area of the parallelogram
 */
    public static double getParallelogramArea(java.awt.geom.Point2D P1, java.awt.geom.Point2D P2, java.awt.geom.Point2D P3) {
        // The java.awt.geom.Point2D variants read coordinates through getX() and getY().
        return getParallelogramArea(P1.getX(), P1.getY(), P2.getX(), P2.getY(), P3.getX(), P3.getY());
    }

/**
 * Calculates the area of a triangle defined by three points. The area
 * is considered to be positive, if the points are given anti-clockwise and
 * negative, if they are given clockwise.
 *
 * @param P1      first point of triangle
 * @param P2      second point of triangle
 * @param P3      third point of triangle
 *
 * @return the area of the triangle
 */
    public static double getTriangleArea(java.awt.geom.Point2D P1, java.awt.geom.Point2D P2, java.awt.geom.Point2D P3) {
        return getTriangleArea(P1.getX(), P1.getY(), P2.getX(), P2.getY(), P3.getX(), P3.getY());
    }

}
