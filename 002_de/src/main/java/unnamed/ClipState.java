/*
 * Static geometry helpers for java.awt shapes: factories for paths and subpaths, projecting 3D
 * bounds through a transform to test them against a 2D clip shape, flattening shapes into point
 * contours, and cutting shapes along periodic x and y intervals. The periodic case runs from
 * xorShapes through clipSubpaths, which flattens each shape, folds points into the cell with
 * wrapPoint, splits edges that jump a seam with computeIntersection, and closes open pieces with
 * perimeterParam and perimeterPoint. The class keeps static state: two empty shapes, a shared
 * predicate and converter, and a float buffer that countSubpaths reuses on every call.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Static helpers for creating, clipping and analysing shapes.
 */
public class ClipState {

    /*******************************************************************************************************************
     * Factory methods for drawable shapes.
     ******************************************************************************************************************/

    public static LinePath createPath() {
        return new ComplexPath();
    }

    public static LinePath createPath(final int windingRule) {
        return new ComplexPath(windingRule);
    }

    public static LinePath createPath(final int windingRule, final int initCapacity) {
        return new ComplexPath(windingRule, initCapacity);
    }

    /**
     * Converts a java.awt Shape object to a ComplexPath.
     *
     * @see #createPath(java.awt.Shape, Transform2)
     * @see #createPath(java.awt.Shape, Transform)
     */
    public static LinePath createPath(final Shape shape) {
        return new ComplexPath(shape);
    }

    /**
     * Converts a java.awt Shape object and a Transform2 to a ComplexPath.
     *
     * @see #createPath(java.awt.Shape)
     * @see #createPath(java.awt.Shape, Transform)
     */
    public static LinePath createPath(final Shape shape, final Transform2 m) {
        return new ComplexPath(shape, m);
    }

    /** Converts a java.awt Shape and a Transform to a ComplexPath. */
    public static LinePath createPath(final Shape shape, final Transform tx) {
        return new ComplexPath(shape, tx);
    }

    public static Contour createSegment(final int type) {
        return new SegmentImpl(type);
    }

    /**
     * Creates a new, empty subpath.
     */
    public static ClosableContour createSubpath() {
        return new Subpath();
    }

    /**
     * Creates a new subpath with given initial number of segments.
     */
    public static ClosableContour createSubpath(int initialCapacity) {
        return new Subpath(initialCapacity);
    }

    /**
     * The path is normalized before any transform is applied, and a null tx leaves the normalized
     * path untransformed.
     */
    public static LinePath transformedPath(final AffineTransform tx, final Shape s) {
        final LinePath p = createPath(s);
        p.normalize();

        if (tx != null) p.transform(tx);
        return p;
    }

    /**
     * Projects the corners of bounds through transform, with identity when it is null, and tests
     * the 2D box around their x and y against shape. A null shape counts as no clip and returns
     * true, while null or invalid bounds return false.
     */
    public static boolean intersects(final Shape shape, final Transform2 transform, final Bounds bounds) {
        if (shape == null) return true;
        if (bounds == null || !bounds.isValid()) return false;

        final Point33 minv = bounds.getMin();
        final Point33 maxv = bounds.getMax();
        final Point33 t = new Point33();

        final Transform2 mat = transform == null ? Transform2.IDENTITY : transform;

        // process minimum bounds
        t.set((Tuple3D) minv);

        mat.transformInPlace(t);
        // The box starts as a zero-size rectangle at the first projected corner, and add() grows
        // it to enclose each following corner.
        final Rectangle2D box = new Rectangle2D.Double(t.x, t.y, 0, 0);

        t.setXYZ(maxv.x, minv.y, minv.z);
        mat.transformInPlace(t);
        box.add(t.x, t.y);

        t.setXYZ(minv.x, maxv.y, minv.z);
        mat.transformInPlace(t);
        box.add(t.x, t.y);

        t.setXYZ(maxv.x, maxv.y, minv.z);
        mat.transformInPlace(t);
        box.add(t.x, t.y);

        // When min and max z are equal, the four corners already projected are the whole box, so
        // the other four are skipped.
        if (minv.z == maxv.z) { // Not a 3D box
            return (shape.intersects(box));
        }

        // process maximum bounds
        t.setXYZ(minv.x, minv.y, maxv.z);
        mat.transformInPlace(t);
        box.add(t.x, t.y);

        t.setXYZ(maxv.x, minv.y, maxv.z);
        mat.transformInPlace(t);
        box.add(t.x, t.y);

        t.setXYZ(minv.x, maxv.y, maxv.z);
        mat.transformInPlace(t);
        box.add(t.x, t.y);

        t.set((Tuple3D) maxv);
        mat.transformInPlace(t);
        box.add(t.x, t.y);

        return (shape.intersects(box));
    }

    /**
     * Transforms the 3D bounds to the 2D xy-plane and tests for containment.
     */
    public static ClipResult classifyClip(final Shape shape, final Transform2 transform, final Bounds bounds) {
        // Uses the same projection as intersects(Shape, Transform2, Bounds). Containment gives
        // Unclipped, intersection without containment gives Clipped, and neither gives
        // ClippedAway. A null shape is Unclipped, and null or invalid bounds are ClippedAway.
        if (shape == null) return ClipResult.Unclipped;
        if (bounds == null || !bounds.isValid()) return ClipResult.ClippedAway;

        final Point33 minv = bounds.getMin();
        final Point33 maxv = bounds.getMax();
        final Point33 t = new Point33();

        final Transform2 mat = transform == null ? Transform2.IDENTITY : transform;

        // process minimum bounds
        t.set((Tuple3D) minv);

        mat.transformInPlace(t);
        final Rectangle2D box = new Rectangle2D.Double(t.x, t.y, 0, 0);

        t.setXYZ(maxv.x, minv.y, minv.z);
        mat.transformInPlace(t);
        box.add(t.x, t.y);

        t.setXYZ(minv.x, maxv.y, minv.z);
        mat.transformInPlace(t);
        box.add(t.x, t.y);

        t.setXYZ(maxv.x, maxv.y, minv.z);
        mat.transformInPlace(t);
        box.add(t.x, t.y);

        if (minv.z == maxv.z) { // Not a 3D box

            final boolean intersects = shape.intersects(box);
            if (intersects) {

                final boolean contains = shape.contains(box);
                if (contains) {
                    return ClipResult.Unclipped;
                } else {
                    return ClipResult.Clipped;
                }
            } else {
                return ClipResult.ClippedAway;
            }
        }

        // process maximum bounds
        t.setXYZ(minv.x, minv.y, maxv.z);
        mat.transformInPlace(t);
        box.add(t.x, t.y);

        t.setXYZ(maxv.x, minv.y, maxv.z);
        mat.transformInPlace(t);
        box.add(t.x, t.y);

        t.setXYZ(minv.x, maxv.y, maxv.z);
        mat.transformInPlace(t);
        box.add(t.x, t.y);

        t.set((Tuple3D) maxv);
        mat.transformInPlace(t);
        box.add(t.x, t.y);

        final boolean intersects = (shape.intersects(box));
        if (intersects) {
            final boolean contains = shape.contains(box);
            if (contains) {
                return ClipResult.Unclipped;
            } else {
                return ClipResult.Clipped;
            }
        } else {
            return ClipResult.ClippedAway;
        }
    }

    /**
     * Only the four xy corners are used, and z is ignored. Unlike the Transform2 overload, transform
     * must not be null.
     */
    public static boolean intersects(final Shape shape, final Transform transform, final Bounds intBounds) {
        if (shape == null) return true;
        if (intBounds == null || !intBounds.isValid()) return false;

        final Point33 minv = intBounds.getMin();
        final Point33 maxv = intBounds.getMax();
        final Point22 t = new Point22();

        // process minimum bounds
        t.setFromPoint3(minv);
        transform.transform(t);
        final Rectangle2D box = new Rectangle2D.Double(t.x, t.y, 0, 0);

        t.setXY(maxv.x, minv.y);
        transform.transform(t);
        box.add(t.x, t.y);

        t.setXY(minv.x, maxv.y);
        transform.transform(t);
        box.add(t.x, t.y);

        t.setXY(maxv.x, maxv.y);
        transform.transform(t);
        box.add(t.x, t.y);

        return (shape.intersects(box));
    }

    public static Bounds transformBounds(final Transform2 transform, final Bounds bounds) {
        if (!bounds.isValid() || transform.isInvertible()) return new BoundingBox(bounds);

        // When the early return is not taken, all eight corners are transformed and the result is
        // the axis-aligned box around them. That box can be larger than the transformed box
        // itself. Null bounds fail at the isValid call above.
        final BoundingBox b = new BoundingBox();
        final Point33 minv = bounds.getMin();
        final Point33 maxv = bounds.getMax();
        final Point33 t = new Point33();

        // Transform all eight point corners
        t.set((Tuple3D) minv);
        transform.transformInPlace(t);
        b.add(t);

        t.setXYZ(minv.x, minv.y, maxv.z);
        transform.transformInPlace(t);
        b.add(t);

        t.setXYZ(minv.x, maxv.y, minv.z);
        transform.transformInPlace(t);
        b.add(t);

        t.setXYZ(minv.x, maxv.y, maxv.z);
        transform.transformInPlace(t);
        b.add(t);

        t.setXYZ(maxv.x, minv.y, minv.z);
        transform.transformInPlace(t);
        b.add(t);

        t.setXYZ(maxv.x, minv.y, maxv.z);
        transform.transformInPlace(t);
        b.add(t);

        t.setXYZ(maxv.x, maxv.y, minv.z);
        transform.transformInPlace(t);
        b.add(t);

        t.set((Tuple3D) maxv);
        transform.transformInPlace(t);
        b.add(t);

        return b;
    }

    /**
     * Invalid bounds act as empty: an invalid other is inside anything, and a valid other is never
     * inside an invalid box. Comparisons are inclusive, so a box from (0,0,0) to (1,1,1) contains
     * an other with the same corners.
     */
    public static boolean contains(final Bounds box, final Bounds other) {
        if (box.isValid()) {
            if (other.isValid()) {
                final Point33 a = other.getMin();
                final Point33 b = other.getMax();
                final Point33 min = box.getMin();
                final Point33 max = box.getMax();
                return a.x >= min.x && a.y >= min.y && a.z >= min.z
                        && b.x <= max.x && b.y <= max.y && b.z <= max.z;
            } else return true;
        } else if (!other.isValid()) return true;
        return false;
    }

    public static boolean isIdentity(final Transform2 matrix) {
        // A null matrix counts as identity. Otherwise the result needs isAffine() to be false and
        // the six off-diagonal entries to be exactly 0.0, with no tolerance.
        return matrix == null ||
                !matrix.isAffine() &&
                        matrix.getM01() == 0.0 && matrix.getM02() == 0.0 &&
                        matrix.getM10() == 0.0 && matrix.getM12() == 0.0 &&
                        matrix.getM20() == 0.0 && matrix.getM21() == 0.0;
    }

    public static boolean isZeroTranslation(final Transform transform) {
        // The comparison is exact, so a translation of 1e-12 is not zero.
        return transform.getTranslateX() == 0.0 && transform.getTranslateY() == 0.0;
    }

    public static List<Contour> flatten(final Shape shape) {
        return flatten(shape, 1.0e-4);
    }

    public static List<Contour> flatten(final Shape shape, final double flatness) {
        return flatten(shape, new ClipTolerance(flatness, false));
    }

    /**
     * Decomposes a Shape into a list of Contours. All BezierSegments will be linerized to Linesegments with an error
     * between flatness and true Bezier curve.
     *
     * @return All the contours of <i>shape</i>.
     */
    public static List<Contour> flatten(final Shape shape, final ClipTolerance options) {
        final List<Contour> contours = new LinkedList<Contour>();
        final Rectangle2D bounds = shape.getBounds2D();
        // The iterator's flatness is the epsilon itself when options.isRelative() is true, and
        // otherwise the epsilon scaled by the bounds diagonal. For epsilon 0.01 and 3 by 4 bounds,
        // the second branch gives 0.01 * 5 = 0.05.
        final double flatness =
                options.isRelative() ?
                        options.getEpsilon() :
                        options.getEpsilon() * Math.sqrt((bounds.getWidth() * bounds.getWidth()) + (bounds.getHeight() * bounds.getHeight()));

        ClosableContour c = null;
        final double[] coords = new double[6];

        // The flattening iterator replaces curves by lines, so only MOVETO, LINETO and CLOSE
        // arrive and the switch needs no curve cases.
        for (final PathIterator it = shape.getPathIterator(null, flatness); !it.isDone(); it.next()) {
            switch (it.currentSegment(coords)) {
                // Each MOVETO starts a new Subpath and falls into the LINETO case, so the move
                // point becomes the first point of that contour.
                case PathIterator.SEG_MOVETO:
                    c = new Subpath();
                    contours.add(c);
                    // fall through:
                case PathIterator.SEG_LINETO:
                    if (c == null) throw new RuntimeException("LINETO w/o MOVETO!");
                    c.lineTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_CLOSE:
                    if (c != null) c.setClosed(true);
                    else throw new RuntimeException("CLOSE w/o MOVETO!");
                    // Clearing c means the next segment must be a MOVETO; a LINETO or CLOSE right
                    // after a CLOSE throws.
                    c = null;
                    break;
            }
        }
        // An empty shape gives an empty list, and contours appear in iterator order.
        return contours;
    }


    /**
     * Each rectangle is first normalized so that a negative width or height moves its origin; for
     * example, x0 = 10 and w0 = -4 become x 6 and width 4. Rectangle 1 must then lie inside
     * rectangle 0 with edges included, so equal rectangles give true.
     */
    public static boolean containsRect(final double x0, final double y0, final double w0, final double h0,
                                       final double x1, final double y1, final double w1, final double h1) {
        final double x00, y00, x01, y01;
        final double w00;
        final double h00;
        final double w10;
        final double h10;

        if (w0 < 0.0) {
            x00 = x0 + w0;
            w00 = -w0;
        } else {
            x00 = x0;
            w00 = w0;
        }
        if (h0 < 0.0) {
            y00 = y0 + h0;
            h00 = -h0;
        } else {
            y00 = y0;
            h00 = h0;
        }
        if (w1 < 0.0) {
            x01 = x1 + w1;
            w10 = -w1;
        } else {
            x01 = x1;
            w10 = w1;
        }
        if (h1 < 0.0) {
            y01 = y1 + h1;
            h10 = -h1;
        } else {
            y01 = y1;
            h10 = h1;
        }
        return x01 >= x00 && y01 >= y00 &&
                x01 + w10 <= x00 + w00 &&
                y01 + h10 <= y00 + h00;
    }

    /**
     * Folds value into [0, period) by subtracting whole periods, so with period 10, 23 gives 3 and
     * -4 gives 6. The range starts at 0, not at period.lowerBound(). Values already in range come
     * back unchanged, and infinities map to 0.0 before any division.
     */
    private static double wrapCoordinate(final Interval period, final double value) {
        if (!period.isPeriodic()) return value;
        if (Double.isInfinite(value)) return 0.0;

        final double div = Math.floor(value / period.getPeriod());
        if (!(div < 0.0 || div >= 1.0)) return value;
        return value - div * period.getPeriod();
    }

    private static Point2D wrapPoint(final Interval xPeriod, final Interval yPeriod, final Point2D point2D) {
        final double x = wrapCoordinate(xPeriod, point2D.getX());
        final double y = wrapCoordinate(yPeriod, point2D.getY());

        // Returns the same instance when neither coordinate moved, so callers cannot count on a
        // fresh object.
        if (x == point2D.getX() && y == point2D.getY()) return point2D;
        return new Point2D.Double(x, y);
    }

    /**
     * Cuts every outer and inner shape into pieces along the periodic x and y intervals and XORs
     * all pieces into one Area, so overlapping pieces cancel. Returns null when no piece was
     * produced at all.
     */
    public static Shape xorShapes(final Interval xPeriod, final Interval yPeriod, final Shape[] outers, final Shape[] inners, final boolean reverse, final double flatness) {
        Interval xPeriod1 = xPeriod;
        Interval yPeriod1 = yPeriod;
        // On each infinite side, the interval end is replaced by the matching end of the union of
        // the outer shapes' bounds, and the period is kept. If that union is invalid, null is
        // returned.
        if (xPeriod1.isInfinite() || yPeriod1.isInfinite()) {
            // Sanity check
            final BoundingBox outerBounds = new BoundingBox();
            for (final Shape outer : outers) {
                outerBounds.add(new BoundingBox(outer.getBounds2D()));
            }
            if (!outerBounds.isValid()) {
                Debug.d("Invalid outer shapes on infinite interval intersection!");
                return null;
            }

            if (xPeriod1.isInfinite()) {
                final double xmin = xPeriod1.isMinInfinite() ? outerBounds.lowerBound().x : xPeriod1.lowerBound();
                final double xmax = xPeriod1.isMaxInfinite() ? outerBounds.upperBound().x : xPeriod1.upperBound();
                xPeriod1 = new IntervalImpl(xmin, xmax, xPeriod1.getPeriod());
            }
            if (yPeriod1.isInfinite()) {
                final double ymin = yPeriod1.isMinInfinite() ? outerBounds.lowerBound().y : yPeriod1.lowerBound();
                final double ymax = yPeriod1.isMaxInfinite() ? outerBounds.upperBound().y : yPeriod1.upperBound();
                yPeriod1 = new IntervalImpl(ymin, ymax, yPeriod1.getPeriod());
            }
        }

        Area xorArea = null;
        for (final Shape outer : outers) {
            // Outers are clipped with isOuter true and inners with false, which reverses the
            // direction clipSubpaths walks the border when closing their open pieces.
            final List<Contour> result = clipSubpaths(outer, reverse, true, xPeriod1, yPeriod1, flatness);
            for (final Shape clip : result) {
                if (xorArea == null) {
                    xorArea = new Area(clip);
                } else {
                    xorArea.exclusiveOr(new Area(clip));
                }
            }
        }
        for (final Shape inner : inners) {
            final List<Contour> result = clipSubpaths(inner, reverse, false, xPeriod1, yPeriod1, flatness);
            for (final Shape clip : result) {
                if (xorArea == null) {
                    xorArea = new Area(clip);
                } else {
                    xorArea.exclusiveOr(new Area(clip));
                }
            }
        }
        return xorArea;
    }

    /**
     * Folds each flattened contour into the periodic cell, cuts it wherever an edge jumps across a
     * seam, and closes open pieces by walking corners of the cell. The flatness argument is only
     * the tolerance for deciding which border a point lies on; flattening always uses 1.0e-4.
     */
    private static List<Contour> clipSubpaths(final Shape shape, final boolean reverse, final boolean isOuter, final Interval xPeriod, final Interval yPeriod, final double flatness) {
        // With reverse false, outers get rev true and inners get rev false; reverse true swaps
        // them.
        final boolean rev = isOuter ^ reverse;

        List<Contour> contours = flatten(shape, 1.0e-4);
        final boolean xWrap = xPeriod.isPeriodic();
        final boolean yWrap = yPeriod.isPeriodic();

        // Without a periodic axis, the flattened contours are returned as they are, closed or
        // open.
        if (!xWrap && !yWrap) return contours;

        final List<Contour> clippedShapes = new LinkedList<Contour>();
        final double xPeriodLength = xPeriod.getPeriod();
        final double yPeriodLength = yPeriod.getPeriod();

        ClosableContour clip = new Subpath();

        for (final Contour contour : contours) {
            final int size = contour.size();
            if (size <= 0) continue;
            // first records where this contour's pieces start in clippedShapes, for the merge
            // after the walk.
            final int first = clippedShapes.size();

            Point2D from = wrapPoint(xPeriod, yPeriod, contour.getPoint(0));
            boolean connected = true;
            // i runs up to size so that i % size revisits point 0 and the closing edge back to the
            // start is also checked. The first point added to clip is therefore point 1, and point
            // 0 ends the piece.
            for (int i = 1; i <= size; ++i) {
                Point2D to = wrapPoint(xPeriod, yPeriod, contour.getPoint(i % size));
                // An edge that spans more than half a period after wrapping is taken as crossing
                // the seam. With period 10, going from x 1 to x 9 is a jump, since 2 * 8 > 10.
                final boolean xJump = xWrap && 2 * Math.abs(to.getX() - from.getX()) > xPeriodLength;
                final boolean yJump = yWrap && 2 * Math.abs(to.getY() - from.getY()) > yPeriodLength;

                if (xJump || yJump) {
                    connected = false;
                    if (xJump && yJump) {
                        // A single edge that jumps on both axes is not handled and stops the walk
                        // with InternalError.
                        throw new InternalError("Not correct!");
                    }

                    // Create a new contour when crossing border
                    final Sample sample = xJump ?
                            computeIntersection(xPeriod, from.getX(), to.getX()) :
                            computeIntersection(yPeriod, from.getY(), to.getY());

                    // sample.value is the fraction along the edge where it meets the seam. A true
                    // flag ends the old piece on the upper bound and starts the new one on the
                    // lower bound, and false does the opposite.
                    final double param = sample.value;
                    final double dx = to.getX() - from.getX();
                    final double dy = to.getY() - from.getY();
                    // For the interval [0, 10] with period 10, going from (1, 0) to (9, 4) gives a
                    // param of 0.5 and flag false. The old piece therefore ends at (0, 2) and the
                    // new one starts at (10, 2); only the coordinate across the seam is set to a
                    // bound.
                    final Point2D midPoint = new Point2D.Double(from.getX() + param * dx, from.getY() + param * dy);
                    final Point2D midEnd;
                    if (xJump) {
                        midEnd = new Point2D.Double(sample.flag ? xPeriod.upperBound() : xPeriod.lowerBound(), midPoint.getY());
                        to = new Point2D.Double(sample.flag ? xPeriod.lowerBound() : xPeriod.upperBound(), midEnd.getY());
                    } else {
                        midEnd = new Point2D.Double(midPoint.getX(), sample.flag ? yPeriod.upperBound() : yPeriod.lowerBound());
                        to = new Point2D.Double(midEnd.getX(), sample.flag ? yPeriod.lowerBound() : yPeriod.upperBound());
                    }
                    clip.addPoint(midEnd);
                    clippedShapes.add(clip);
                    clip = new Subpath();
                }
                clip.addPoint(to);
                from = to;
            }
            // A contour with no jump stays one closed piece, while any jump leaves all its pieces
            // open so that they are closed along the border below.
            clip.setClosed(connected);

            // An open last piece continues into the first piece stored for this contour, since
            // the walk ends where it began. The two are joined by appending the first piece's
            // points and replacing it.
            if (clip.size() > 0) {
                // If nothing was stored for this contour yet, or the piece is closed, it is stored
                // as it is.
                if (clippedShapes.size() == first) {
                    clippedShapes.add(clip);
                } else if (clip.isClosed()) {
                    clippedShapes.add(clip);
                } else {
                    // Merge open contour with beginning
                    final Contour previous = clippedShapes.get(first);
                    for (int i = 0; i < previous.size(); ++i) {
                        final Point2D p = previous.getPoint(i);
                        clip.addPoint(p);
                    }
                    clippedShapes.set(first, clip);
                }
            }
            clip = new Subpath();
        }

        // Each open piece is closed by appending cell corners from its end back round to its
        // start, in the direction rev chooses. Every element was created here as a Subpath, so the
        // casts to ClosableContour hold.
        for (final Contour contour : clippedShapes) {
            if (contour.isClosed()) continue;
            final Point2D start = contour.getStart();
            final Point2D end = contour.getEnd();

            // Close contour
            final double startProj = perimeterParam(start, xPeriod, yPeriod, flatness);
            final double endProj = perimeterParam(end, xPeriod, yPeriod, flatness);
            // startPerim is the corner index at or after the end's border parameter, and endPerim
            // the one at or after the start's, with 4 wrapping to 0. For example, endProj 0.5 and
            // startProj 2.5 give 1 and 3, and without rev the loop appends corners 2 and 3. A
            // point on no border gives NEGATIVE_INFINITY, whose int cast is Integer.MIN_VALUE, and
            // % 4 turns that into 0.
            int startPerim = (int) Math.ceil(endProj) % 4;
            final int endPerim = (int) Math.ceil(startProj) % 4;

            if (rev) {
                // With equal corner indices and the start before the end, this step plus three
                // loop steps appends all four corners. Otherwise equal indices append none, and
                // the ends are joined directly.
                if (startPerim == endPerim && startProj < endProj) {
                    startPerim = (startPerim + 3) % 4;
                    contour.addPoint(perimeterPoint(startPerim, xPeriod, yPeriod));
                }
                while (startPerim != endPerim) {
                    startPerim = (startPerim + 3) % 4;
                    contour.addPoint(perimeterPoint(startPerim, xPeriod, yPeriod));
                }
                ((ClosableContour) contour).setClosed(true);
            } else {
                // This mirrors the rev case stepping forward: equal indices with the start after
                // the end append all four corners, and otherwise none.
                if (startPerim == endPerim && startProj > endProj) {
                    startPerim = (startPerim + 1) % 4;
                    contour.addPoint(perimeterPoint(startPerim, xPeriod, yPeriod));
                }
                while (startPerim != endPerim) {
                    startPerim = (startPerim + 1) % 4;
                    contour.addPoint(perimeterPoint(startPerim, xPeriod, yPeriod));
                }
                ((ClosableContour) contour).setClosed(true);
            }
        }
        return clippedShapes;
    }

    /**
     * Returns the edge fraction where the seam is crossed, and whether the old coordinate was in
     * the upper half of the interval. A lower-half old coordinate is compared with the new one
     * shifted down a period; otherwise the old one is shifted down. The fraction is old / (old -
     * new), or 0 when they are equal. With period 10 and lower bound 0, old 8 and new 2 give -2 /
     * (-2 - 2) = 0.5 with flag true.
     */
    private static Sample computeIntersection(final Interval period, final double oldCoord, final double newCoord) {
        final double periodLength = period.getPeriod();
        final double oldParam;
        final double newParam;
        if (oldCoord < period.lowerBound() + periodLength * 0.5) {
            oldParam = oldCoord;
            newParam = newCoord - periodLength;
            return new Sample(oldParam == newParam ? 0. : oldParam / (oldParam - newParam), false);
        } else {
            oldParam = oldCoord - periodLength;
            newParam = newCoord;
            return new Sample(oldParam == newParam ? 0. : oldParam / (oldParam - newParam), true);
        }
    }

    /**
     * Maps a border point to a parameter from 0 to 4 round the cell: 0 to 1 along min y from min x
     * to max x, 1 to 2 up max x, 2 to 3 along max y back to min x, and 3 to 4 down min x. Edges
     * are tried in the order min x, min y, max x, max y, so a corner on min x gets the 3 to 4
     * range. For x in [0, 10] and y in [0, 20], the point (10, 5) gives 1 + 5 / 20 = 1.25.
     */
    private static double perimeterParam(final Point2D point, final Interval xBounds, final Interval yBounds, final double epsilon) {
        // 3: edge at minimum x
        if (Math.abs(xBounds.lowerBound() - point.getX()) <= epsilon) {
            return 3 + (point.getY() - yBounds.upperBound()) / (yBounds.lowerBound() - yBounds.upperBound());
        }
        // 0: edge at minimum y
        if (Math.abs(yBounds.lowerBound() - point.getY()) <= epsilon) {
            return (point.getX() - xBounds.lowerBound()) / (xBounds.upperBound() - xBounds.lowerBound());
        }
        // 1: edge at maximum x
        if (Math.abs(xBounds.upperBound() - point.getX()) <= epsilon) {
            return 1 + (point.getY() - yBounds.lowerBound()) / (yBounds.upperBound() - yBounds.lowerBound());
        }
        // 2: edge at maximum y
        if (Math.abs(yBounds.upperBound() - point.getY()) <= epsilon) {
            return 2 + (point.getX() - xBounds.upperBound()) / (xBounds.lowerBound() - xBounds.upperBound());
        }
        Debug.d("No way to map point %0 to interval x=%1 and y=%2", point, xBounds, yBounds);
        return Double.NEGATIVE_INFINITY;
    }

    /**
     * Inverts perimeterParam: the integer part picks the edge and the fraction the place on it.
     * The integers 0, 1, 2 and 3 give the corners (min x, min y), (max x, min y), (max x, max y)
     * and (min x, max y). i & 3 keeps negative or large values in range, so -1 maps to edge 3.
     */
    private static Point2D perimeterPoint(final double perimParam, final Interval xBounds, final Interval yBounds) {
        final int i = (int) Math.floor(perimParam);
        final double p = perimParam - i;
        switch (i & 3) {
            case 0:
                return new Point2D.Double(xBounds.lowerBound() + p * (xBounds.upperBound() - xBounds.lowerBound()), yBounds.lowerBound());
            case 1:
                return new Point2D.Double(xBounds.upperBound(), yBounds.lowerBound() + p * (yBounds.upperBound() - yBounds.lowerBound()));
            case 2:
                return new Point2D.Double(xBounds.upperBound() + p * (xBounds.lowerBound() - xBounds.upperBound()), yBounds.upperBound());
            case 3:
                return new Point2D.Double(xBounds.lowerBound(), yBounds.upperBound() + p * (yBounds.lowerBound() - yBounds.upperBound()));
        }
        throw new InternalError("Invalid parameter: " + perimParam);
    }

    /**
     * Copies the shape's segments into one LinePath per MOVETO, each with the iterator's winding
     * rule. Curves are copied with quadTo and curveTo, not subdivided. A drawing segment before
     * any MOVETO fails the assert when assertions are enabled.
     */
    public static List<LinePath> flattenToContours(final Shape xorShape) {
        final List<LinePath> contours = new LinkedList<LinePath>();

        LinePath c = null;

        final double[] tmp = new double[6];
        for (PathIterator iter = xorShape.getPathIterator(null);
             !iter.isDone();
             iter.next()) {
            switch (iter.currentSegment(tmp)) {
                case PathIterator.SEG_MOVETO: {
                    c = createPath(iter.getWindingRule());
                    contours.add(c);

                    c.moveTo(tmp[0], tmp[1]);
                    break;
                }

                case PathIterator.SEG_LINETO: {
                    assert c != null;
                    c.lineTo(tmp[0], tmp[1]);
                    break;
                }
                case PathIterator.SEG_QUADTO: {
                    assert c != null;
                    c.quadTo(tmp[0], tmp[1], tmp[2], tmp[3]);
                    break;
                }
                case PathIterator.SEG_CUBICTO: {
                    assert c != null;
                    c.curveTo(tmp[0], tmp[1], tmp[2], tmp[3], tmp[4], tmp[5]);
                    break;
                }

                case PathIterator.SEG_CLOSE: {
                    assert c != null;
                    c.closePath();
                    break;
                }
            }
        }

        return contours;
    }

    /**
     * Groups contours into regions: the first remaining area seeds a region, and every remaining
     * area whose intersection with that seed is non-empty is added to it and removed. Overlap is
     * tested against the seed only, so in a chain A-B-C where only B touches A, C goes into a
     * later region.
     */
    public static List<LinePath> splitIntoRegions(final Shape shape) {
        // Decompose all contours
        final List<LinePath> contours = flattenToContours(shape);

        // areaConverter turns each contour into an Area.
        LinkedList<Area> rest = CollectionHelper.sort(contours, areaConverter);

        // Build a list of regions
        final List<LinePath> regions = new LinkedList<>();
        ListIterator<Area> lastIter;
        LinePath p;
        Area a, clone, area;
        while (!rest.isEmpty()) {
            p = createPath(a = rest.removeFirst());
            regions.add(p);
            for (lastIter = rest.listIterator(); lastIter.hasNext(); ) {
                area = lastIter.next();
                // intersect changes the Area it is called on, so the clone keeps the seed intact
                // for the following tests.
                clone = (Area) a.clone();
                clone.intersect(area);
                if (!clone.isEmpty()) {
                    p.addArea(area, false);
                    lastIter.remove();
                }
            }
        }
        return regions;
    }

    /**
     * Only x and y are compared, so z is ignored. Touching edges count as overlap, and invalid
     * bounds never overlap.
     */
    public static boolean boundsOverlap(final Bounds q0, final Bounds q1) {
        if (!q0.isValid() || !q1.isValid()) return false;

        // Determine q0 bounds
        final Point33 v0min = q0.getMin();
        final Point33 v0max = q0.getMax();
        // Determine q1 bounds
        final Point33 v1min = q1.getMin();
        final Point33 v1max = q1.getMax();

        if (v0min.x > v1max.x) return false;
        if (v0max.x < v1min.x) return false;
        if (v0min.y > v1max.y) return false;
        if (v0max.y < v1min.y) return false;

        return true;
    }

    /**
     * Counts subpaths that draw at least one segment: MOVETO clears connected, and the first
     * drawing segment after it counts. CLOSE neither counts nor clears connected, so a LINETO
     * right after CLOSE stays in the same subpath; the sequence M L Z M M L gives 2.
     */
    public static int countSubpaths(final Shape shape) {
        boolean connected = false;
        int contours = 0;
        for (PathIterator i = shape.getPathIterator(null); !i.isDone(); i.next()) {
            // The shared static buffer receives the coordinates, but only the segment type is
            // used.
            switch (i.currentSegment(sSegBuffer)) {
                case PathIterator.SEG_MOVETO:
                    connected = false;
                    continue;
                default:
                    if (!connected) {
                        ++contours;
                        connected = true;
                    }
                    // fall through...
                case PathIterator.SEG_CLOSE:
            }
        }
        return contours;
    }


    static {
        // Instance is created and discarded.
        new ContourFunction();
    }

    /**
     * Shared predicate instance whose coordinate buffer is reused by every test call.
     */
    public static final Predicate closedPathTest = new ClosedPathTest();

    /**
     * Used by splitIntoRegions to turn each contour into an Area.
     */
    private static Function areaConverter = new AreaConverter();

    public static Bounds toBounds(final Shape shape) {
        // The two empty shapes are recognised by identity, not by content.
        if (shape == emptyEvenOddShape || shape == emptyNonZeroShape) return Bounds.EMPTY;
        if (shape instanceof ComplexPath && ((ComplexPath) shape).isEmpty()) return Bounds.EMPTY;
        final Rectangle2D rect2D = shape.getBounds2D();
        // Rectangle2D.isEmpty is true when width or height is not positive, so a horizontal or
        // vertical line goes to the scan below instead of returning here.
        if (!rect2D.isEmpty()) {
            return new BoundingBox(rect2D);
        }
        // Sanity check if empty
        boolean hasLineTo = false;
        final double[] coords = new double[6];
        // Scans for the first segment that draws, skipping MOVETO and CLOSE; the break after the
        // switch ends the scan at the first other segment. A single line from (0, 0) to (5, 0) has
        // a 5 by 0 rectangle and still returns a BoundingBox of it.
        for (final PathIterator i = shape.getPathIterator(null); !i.isDone(); i.next()) {
            switch (i.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    continue;
                case PathIterator.SEG_CLOSE:
                    continue;
                default:
                    hasLineTo = true;
                    break;
            }
            break;
        }
        if (!hasLineTo) return Bounds.EMPTY;
        return new BoundingBox(rect2D);
    }

    /**
     * Iterator that is done from the start, with the even-odd winding rule.
     */
    private static PathIterator emptyEvenOdd = new EmptyPathIterator(PathIterator.WIND_EVEN_ODD);

    public static final Shape emptyEvenOddShape = new PathIteratorShape(emptyEvenOdd);

    private static PathIterator emptyNonZero = new EmptyPathIterator(PathIterator.WIND_NON_ZERO);

    private static Shape emptyNonZeroShape = new PathIteratorShape(emptyNonZero);

    public static final ClipResult unclipped = ClipResult.Unclipped;

    public static final ClipResult clipped = ClipResult.Clipped;

    public static final ClipResult clippedAway = ClipResult.ClippedAway;

    /**
     * Preallocated buffer for segment coordinates to avoid allocations inside loops.
     */
    private static final float[] sSegBuffer = new float[6];

}
