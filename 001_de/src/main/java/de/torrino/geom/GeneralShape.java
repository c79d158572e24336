package de.torrino.geom;

import de.torrino.trafo.Point3D;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

/**
 * Extended interface for geometrical shapes with an arbitrary path.
 *
 * <p>This interface defines all functionality common to the sequence of
 * shape/transformation subclasses, thus providing a means to use any of
 * these subclasses without having to rewrite all the code.</p>
 *
 * @see Shape
 */
public interface GeneralShape extends GeometryConstants, Shape {
    /**
     * Correct mixed integer and float points in all coordinates.
     *
     * <p>If this shape contains "exact" integer points and "inexact"
     * floating point numbers, all the integer points have to be
     * "corrected" to identical values so that "imprecision" due to
     * different precision of integer and floating point numbers.</p>
     *
     * <p>The values maybe totally useless, but at least they're non-contradictory.</p>
     */
    void fixPoints();

    /**
     * Returns the winding rule for determining the interior of this shape. In
     * general:
     * <ul>
     * <li><code>EVEN_ODD</code> means to determine if a region is "inside" the shape  by
     * testing if any ray pointing off from that point crosses the segments of the path
     * an odd number of times. This is a rule comparable to that used to
     * draw a enclosed thick line.</li>
     * <li><code>NON_ZERO</code> means to determine if a region is "inside" the shape by
     * testing if any ray pointing off from that point crosses the segments of the path
     * as often upwards as downwards. When it is outside, once, it is another time inside.
     * This is an alternative rule. You can try this rule on an enclosed thick line,
     * where you cross the thick line downwards twice at the same spot.</li>
     * </ul>
     */
    int getWindingRule();

    /**
     * Sets the winding rule for determining the interior of this shape. In
     * general:
     * <ul>
     * <li><code>EVEN_ODD</code> means to determine if a region is "inside" the shape  by
     * testing if any ray pointing off from that point crosses the segments of the path
     * an odd number of times. This is a rule comparable to that used to
     * draw a enclosed thick line.</li>
     * <li><code>NON_ZERO</code> means to determine if a region is "inside" the shape by
     * testing if any ray pointing off from that point crosses the segments of the path
     * as often upwards as downwards. When it is outside, once, it is another time inside.
     * This is an alternative rule. You can try this rule on an enclosed thick line,
     * where you cross the thick line downwards twice at the same spot.</li>
     * </ul>
     */
    void setWindingRule(int rule);

    /**
     * Adds a point to the path by moving to the specified
     * coordinates.
     * @param x the x coordinate
     * @param y the y coordinate
     *
     * @see   java.awt.geom.GeneralPath#moveTo
     */
    void moveTo(double x, double y);

    /**
     * Adds a point to the path by moving to the specified
     * coordinates.
     *
     */
    void moveTo(Point2D p);

    /**
     * Adds a point to the path by moving to the specified
     * coordinates.
     *
     */
    void moveTo(de.torrino.trafo.Point2D p);

    /**
     * Adds a point to the path by moving to the specified
     * coordinates.
     *
     */
    void moveTo(Point3D p);

    /**
     * Adds a point to the path by drawing a straight line from the
     * current coordinates to the new specified coordinates.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     */
    void lineTo(double x, double y);

    /**
     * Here Point2D is java.awt.geom.Point2D, per the import. It adds a straight line from the
     * current coordinates to p, like the other lineTo overloads.
     */
    void lineTo(Point2D p);

    /**
     * Adds a point to the path by drawing a straight line from the
     * current coordinates to the new specified coordinates.
     *
     */
    void lineTo(de.torrino.trafo.Point2D p);

    /**
     * Adds a point to the path by drawing a straight line from the
     * current coordinates to the new specified coordinates.
     *
     */
    void lineTo(Point3D p);

    /**
     * Adds a quadratic curve starting at the current coordinates. As in
     * java.awt.geom.GeneralPath#quadTo, (x1,y1) is the control point and (x2,y2) is the end point.
     */
    void quadTo(double x1, double y1, double x2, double y2);

    /**
     * This is the java.awt.geom.Point2D form of quadTo: p1 is the control point and p2 the end
     * point.
     */
    void quadTo(Point2D p1, Point2D p2);

    /**
     * de.torrino.trafo.Point2D must be fully qualified here, because the imported name Point2D means
     * java.awt.geom.Point2D in this file.
     */
    void quadTo(de.torrino.trafo.Point2D p1, de.torrino.trafo.Point2D p2);

    /**
     * A Point3D form of quadTo, so callers holding 3D points need not convert them. p1 is the
     * control point and p2 the end point.
     */
    void quadTo(Point3D p1, Point3D p2);

    /**
     * Adds a cubic curve from the current coordinates, as in java.awt.geom.GeneralPath#curveTo.
     * (x1,y1) and (x2,y2) are the control points and (x3,y3) is the end point.
     */
    void curveTo(double x1, double y1, double x2, double y2, double x3, double y3);

    /**
     * This is the java.awt.geom.Point2D form of curveTo: p1 and p2 are control points and p3 is
     * the end point.
     */
    void curveTo(Point2D p1, Point2D p2, Point2D p3);

    /**
     * The fully qualified de.torrino.trafo.Point2D distinguishes this overload from the one that
     * takes java.awt.geom.Point2D.
     */
    void curveTo(de.torrino.trafo.Point2D p1, de.torrino.trafo.Point2D p2, de.torrino.trafo.Point2D p3);

    /**
     * A Point3D form of curveTo, with p1 and p2 as control points and p3 as the end point.
     */
    void curveTo(Point3D p1, Point3D p2, Point3D p3);

    /**
     * Closes the current subpath by drawing a straight line back to
     * the coordinates of the last <code>moveTo</code>.  If the path is already
     * closed, then this method has no effect.
     */
    void closePath();

    /**
     * Appends the geometry of the specified <code>Shape</code> object to the
     * path, possibly connecting the new geometry to the existing path
     * segments with a line segment. If the <code>connect</code> parameter is
     * <code>true</code> and the path is not empty then any initial
     * <code>moveTo</code> in the geometry of the appended <code>Shape</code>
     * is turned into a <code>lineTo</code> segment.
     * If the destination coordinates of such a connecting <code>lineTo</code>
     * segment match the ending coordinates of a currently open
     * subpath then the segment is omitted as superfluous.
     * The rule for subsequent treatment for the next joining
     * segments is the same.
     * The winding rule specified for the <code>Shape</code> is ignored and
     * the winding rule of this <code>Shape</code> is left unchanged.
     *
     * @param   s  the <code>Shape</code> to be appended to the path
     * @param   connect  a boolean to control whether or not to turn an
     *                      initial <code>moveTo</code> segment into a
     *                      <code>lineTo</code> segment to connect the new geometry
     *                      to the existing path
     *
     * @see   java.awt.geom.GeneralPath#append
     */
    void append(Shape s, boolean connect);

    /**
     * Appends the geometry of the <code>PathIterator</code> object to the
     * path, possibly connecting the new geometry to the existing path
     * segments with a line segment. If the <code>connect</code> parameter is
     * <code>true</code> and the path is not empty then any initial
     * <code>moveTo</code> in the geometry of the appended <code>Shape</code>
     * is turned into a <code>lineTo</code> segment.
     * If the destination coordinates of such a connecting <code>lineTo</code>
     * segment match the ending coordinates of a currently open
     * subpath then the segment is omitted as superfluous.
     * The rule for subsequent treatment for the next joining
     * segments is the same.
     * The winding rule specified for the <code>Shape</code> is ignored and
     * the winding rule of this <code>Shape</code> is left unchanged.
     *
     * @param   pi  the <code>PathIterator</code> whose geometry is appended to
     *                 this path
     * @param   connect  a boolean to control whether or not to turn an
     *                      initial <code>moveTo</code> segment into a
     *                      <code>lineTo</code> segment to connect the new geometry
     *                      to the existing path
     *
     * @see   java.awt.geom.GeneralPath#append
     */
    void append(PathIterator pi, boolean connect);

    /**
     * Returns the point which was the last point where a moveTo
     * was executed and a line is pending from that point to the current
     * coordinates or <code>null</code>.
     *
     * @return   current point or <code>null</code>
     */
    Point2D getCurrentPoint();

    /**
     * Resets the path to empty.  The append position is set back to the
     * beginning of the path and all coordinates
     * are forgotten.  Path segment types will be forgotten.
     */
    void reset();

    /**
     * Returns <code>true</code>, if this geometric path is an approximation
     * containing the non-arc representation of generated bezier curves or
     * <code>false</code> if only straight lines and real bezier curves are
     * contained.
     *
     * @return <code>true</code> if this path has non-straight segments that
     * approximate a bezier-path, <code>false</code> otherwise.
     */
    boolean hasNonStraightSegments();

    /**
     * Adjust the path size to real point coordinate extents. This method
     * checks all points in the path for extent and calculates true
     * coordinate extents, thus making it possible to transform the path
     * back to a reference path.
     *
     */
    void adjustSize();

    /**
     * Transforms the geometry of this path using the specified
     * {@link AffineTransform}.  The geometry is transformed in place, which
     * permanently changes the boundary defined by this object.
     * @param Tx the <code>AffineTransform</code> used to transform the area
     */
    void transform(AffineTransform Tx);

    /**
     * Creates a transformed version of this path. This leaves
     * this path unchanged.
     *
     * @param Tx the <code>AffineTransform</code> used to transform the area
     */
    GeneralShape createTransformed(AffineTransform Tx);

    /**
     * returns true if this path is empty.
     *
     * @return <code>true</code> if this path has no segments defined.
     */
    boolean isEmpty();

    /**
     * Returns the current number of defined points. This method returns
     * the number of points used to represent the path.
     *
     * @return number of points in the path.
     */
    int getNumberDefinitionPoints();
}
