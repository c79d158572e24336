package de.torrino.geom;

import java.awt.Shape;
import java.awt.geom.IllegalPathStateException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A tool for polygon calculations and export, like export to polylines or
 * to simplified polygons.
 */
public class PolygonTool {

    /** The default precision for curve iterator operations */
    public static final double DEFAULT_PRECISION = 0.0001;

    /**
     * Return an array of PolylineShape objects for the given <code>Shape</code>.
     *
     * @param shape   The <code>Shape</code> object to convert.
     * @param relativePrecision The desired precision for the curve flattening function,
     *                          relative to the size of the path bounding box.
     * @return An array of <code>PolylineShape</code> objects for the given
     *  shape following the given criterias.
     * @throws IllegalPathStateException if the given shape's PathIterater is not mathematically correct!
     * @throws IllegalArgumentException if <code>relativePrecision <= 0</code>
     */
    public static PolylineShape[] toPolylines(Shape shape, double relativePrecision) {
        if (relativePrecision <= 0)
            throw new IllegalArgumentException("relativePrecision must be a positive number");

        // calculate precision for curve flattening function
        final Rectangle2D r = shape.getBounds2D();
        final double rw = r.getWidth();
        final double rh = r.getHeight();
        final double pnorm = Math.sqrt(rw*rw + rh*rh) * relativePrecision;
        // With a box of 300 by 400 the diagonal is 500, and the default 0.0001 gives a flatness of
        // 0.05. A point-sized or empty box has diagonal 0, so relativePrecision itself is then
        // used as the absolute flatness.
        final PathIterator pit = (rw > 0 || rh > 0)
                                 ? shape.getPathIterator(null, pnorm)
                                 : shape.getPathIterator(null, relativePrecision);

        // iterate over shape and fill collection
        double[] coords = new double[2];
        PolylineShape currentLine = null;
        final Collection polylines = new LinkedList();

        while (!pit.isDone()) {
            // A flattened iterator returns only moveto, lineto and close, each with at most one
            // point, so two coordinates suffice and no other segment type occurs.
            switch (pit.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    // A moveto finishes the current line and starts a new one; a lineto after a
                    // close still extends the closed line.
                    if (currentLine != null)
                        currentLine.adjustSize();
                    currentLine = GeometryTool.createPolyline();
                    currentLine.addVertex(coords[0], coords[1]);
                    polylines.add(currentLine);
                    break;
                case PathIterator.SEG_LINETO:
                    if (currentLine == null)
                        throw new IllegalPathStateException("lineto w/o moveto");
                    currentLine.addVertex(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_CLOSE:
                    if (currentLine == null)
                        throw new IllegalPathStateException("close w/o moveto");
                    // Close adds no vertex, it only marks the line closed.
                    currentLine.setClosed(true);
                    break;
                default:
            }
            pit.next();
        }

        // fit size of last line and return array
        if (currentLine != null)
            currentLine.adjustSize();
        // An empty shape yields an empty array.
        return (PolylineShape[]) polylines.toArray(new PolylineShape[polylines.size()]);
    }

    /**
     * Return an array of PolylineShape objects for the given <code>Shape</code>.
     *
     * @param shape   The <code>Shape</code> object to convert.
     * @return An array of <code>PolylineShape</code> objects for the given
     *  shape following the given criterias.
     * @throws IllegalPathStateException if the given shape's PathIterater is not mathematically correct!
     */
    public static PolylineShape[] toPolylines(Shape shape) {
        return toPolylines(shape, DEFAULT_PRECISION);
    }

    /**
     * Return an array of PolygonShape objects for the given <code>Shape</code>.
     *
     * @param shape   The <code>Shape</code> object to convert.
     * @param relativePrecision The desired precision for the curve flattening function,
     *                          relative to the size of the path bounding box.
     * @return An array of <code>PolygonShape</code> objects for the given
     *  shape following the given criterias.
     * @throws IllegalPathStateException if the given shape's PathIterater is not mathematically correct!
     * @throws IllegalArgumentException if <code>relativePrecision <= 0</code>
     */
    public static PolygonShape[] toPolygons(Shape shape, double relativePrecision) {
        if (relativePrecision <= 0)
            throw new IllegalArgumentException("relativePrecision must be a positive number");

        // calculate precision for curve flattening function
        final Rectangle2D r = shape.getBounds2D();
        final double rw = r.getWidth();
        final double rh = r.getHeight();
        final double pnorm = Math.sqrt(rw*rw + rh*rh) * relativePrecision;
        // Same flatness rule as in toPolylines.
        final PathIterator pit = (rw > 0 || rh > 0)
                                 ? shape.getPathIterator(null, pnorm)
                                 : shape.getPathIterator(null, relativePrecision);

        // iterate over shape and fill collection
        double[] coords = new double[2];
        PolygonShape currentPolygon = null;
        final Collection polygons = new LinkedList();

        while (!pit.isDone()) {
            switch (pit.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    if (currentPolygon != null)
                        currentPolygon.adjustSize();
                    currentPolygon = GeometryTool.createPolygon();
                    currentPolygon.addVertex(coords[0], coords[1]);
                    polygons.add(currentPolygon);
                    break;
                case PathIterator.SEG_LINETO:
                    if (currentPolygon == null)
                        throw new IllegalPathStateException("lineto w/o moveto");
                    currentPolygon.addVertex(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_CLOSE:
                    if (currentPolygon == null)
                        throw new IllegalPathStateException("close w/o moveto");
                    // Close only checks the order here; it adds no vertex and sets nothing on the
                    // polygon.
                    break;
                default:
            }
            pit.next();
        }

        // fit size of last polygon and return array
        if (currentPolygon != null)
            currentPolygon.adjustSize();
        return (PolygonShape[]) polygons.toArray(new PolygonShape[polygons.size()]);
    }

    /**
     * Return an array of PolygonShape objects for the given <code>Shape</code>.
     *
     * @param shape   The <code>Shape</code> object to convert.
     * @return An array of <code>PolygonShape</code> objects for the given
     *  shape following the given criterias.
     * @throws IllegalPathStateException if the given shape's PathIterater is not mathematically correct!
     */
    public static PolygonShape[] toPolygons(Shape shape) {
        return toPolygons(shape, DEFAULT_PRECISION);
    }

    /**
     * Determine whether the two polygons have some intersections.
     *
     * @param polygon1 a PolygonShape.
     * @param polygon2 another PolygonShape.
     * @param assumeClosed affect the behaviour of the calculation if the given
     *        polygon is open. The calculation works as if the polygon is
     *        closed (like real polygon) if <code>assumeClosed</code>
     *        is <code>true</code>, or if it is open (like polyline) if
     *        <code>assumeClosed</code> equals <code>false</code>
     * @return whether the two polygons have some intersections.
     */
    public static boolean haveIntersections(PolygonShape polygon1, PolygonShape polygon2, boolean assumeClosed) {
        // Fewer than two vertices give no edges. Rectangle2D.intersects is false when either box
        // has zero width or height or when they only touch, so such pairs return false without the
        // sweep.
        if ((polygon1.getNumberVertices() > 1) && (polygon2.getNumberVertices() > 1)
            && polygon1.getBounds2D().intersects(polygon2.getBounds2D()))
        {
            // Corners of both polygons go into one sweep sorted by y, then x. Each edge is opened
            // at its lower corner and closed at its upper one.
            List corners = createCorners(polygon1, assumeClosed);
            corners.addAll(createCorners(polygon2, assumeClosed));
            Collections.sort(corners, CORNER_COMPARATOR);
            List openEdges = new LinkedList();

            // find intersections
            for (ListIterator cornerIt = corners.listIterator(); cornerIt.hasNext();) {
                PolygonCorner corner = (PolygonCorner) cornerIt.next();
                for (Iterator iterator = corner.getLowerEdges().iterator();
                     iterator.hasNext();)
                {
                    Edge edge = (Edge) iterator.next();
                    for (ListIterator it = openEdges.listIterator(); it.hasNext();) {
                        Edge other = (Edge) it.next();
                        boolean xing = edge.isIntersecting(other);
                        // Crossings between edges of the same polygon are ignored; only a crossing
                        // between the two polygons ends the search.
                        if (xing && other.getPolygon() != edge.getPolygon())
                            return true;
                    }
                    // Added after the test so an edge is never tested against itself.
                    openEdges.add(edge);
                }
                for (Iterator iterator = corner.getUpperEdges().iterator();
                     iterator.hasNext();)
                {
                    Edge edge = (Edge) iterator.next();
                    // Edges ending at this corner stay open while the edges starting here are
                    // tested, so edges that only meet at this point are still checked.
                    openEdges.remove(edge);
                }
            }
        }
        return false;
    }

    /**
     * Simplifiy the given polygon. If the given polygon is complex in that
     * way that its faces intersect with each other, it is divided
     * into subpolygons.<br>
     * If no self intersections are found, an array containing only the given
     * polygon is returned.
     *
     * @param polygon the PolygonShape to simplify.
     * @return an array of simplified PolygonShape objects which
     *  represents the given polygon
     */
    public static PolygonShape[] simplify(PolygonShape polygon) {
        Collection result = new LinkedList();
        // Below four vertices no two non-neighbouring edges exist, so the polygon is returned as
        // is.
        if (polygon.getNumberVertices() > 3) {
            // prepare line finding algorithm
            final int numVertices = polygon.getNumberVertices();
            Point2D[] vertices = polygon.getVertices();
            List corners = createCorners(vertices, polygon, true);
            Collections.sort(corners, CORNER_COMPARATOR);
            // Index of the corner that comes first in sweep order (lowest y, then lowest x).
            int upperCornerIndex =((PolygonCorner) corners.get(0)).getIndex();
            List openEdges = new LinkedList();

            // find intersections
            Map crossings = new HashMap();
            // crossings maps each crossing parameter to the sorted set of parameters that reach
            // the same point, linked both ways. intervalsBorders keeps all these parameters in
            // ascending order and splits the outline into the intervals walked below.
            Set intervalsBorders = new TreeSet();
            for (ListIterator cornerIt = corners.listIterator(); cornerIt.hasNext();) {
                PolygonCorner corner = (PolygonCorner) cornerIt.next();
                for (Iterator iterator = corner.getLowerEdges().iterator();
                     iterator.hasNext();)
                {
                    Edge edge = (Edge) iterator.next();
                    for (ListIterator it = openEdges.listIterator(); it.hasNext();) {
                        Edge other = (Edge) it.next();
                        Crossing xing = edge.intersection(other);
                        // Neighbouring edges meet at a shared vertex with equal parameters, so
                        // intersection() already drops them. Only the closing edge meets edge 0
                        // with different values, 0 and numVertices (e.g. 0 and 5 for five
                        // vertices). Both name the same vertex, so that pair must not count as a
                        // self crossing.
                        if ((xing != null)
                            && ((xing.getLower() != 0) || (xing.getUpper() != numVertices)))
                        {
                            Double lower = new Double(xing.getLower());
                            Double upper = new Double(xing.getUpper());
                            intervalsBorders.add(lower);
                            intervalsBorders.add(upper);

                            // associate lower to upper
                            if (crossings.containsKey(lower)) {
                                ((Collection) crossings.get(lower)).add(upper);
                            } else {
                                Collection set = new TreeSet();
                                set.add(upper);
                                crossings.put(lower, set);
                            }

                            // associate upper to lower
                            if (crossings.containsKey(upper)) {
                                ((Collection) crossings.get(upper)).add(lower);
                            } else {
                                Collection set = new TreeSet();
                                set.add(lower);
                                crossings.put(upper, set);
                            }
                        }
                    }
                    openEdges.add(edge);
                }
                for (Iterator iterator = corner.getUpperEdges().iterator();
                     iterator.hasNext();)
                {
                    Edge edge = (Edge) iterator.next();
                    openEdges.remove(edge);
                }
            }

            // done with simple intersection, check border of polygon
            if (!intervalsBorders.isEmpty()) {
                // fill intervals list
                List intervals = new LinkedList();
                Double lastValue = null;
                Double firstValue = null;
                for (Iterator it = intervalsBorders.iterator(); it.hasNext();) {
                    if (lastValue == null) {
                        lastValue = firstValue = (Double) it.next();
                    } else {
                        Double thisValue = (Double) it.next();
                        intervals.add(new Interval(lastValue, thisValue));
                        lastValue = thisValue;
                    }
                }
                // The last interval wraps from the largest border back to the smallest. With
                // borders 1.5 and 3.5 on four vertices the intervals are 1.5 to 3.5 and 3.5 to
                // 1.5. Each crossing adds two different parameters, so there are always at least
                // two borders.
                intervals.add(new Interval(lastValue, firstValue));
                // rotate the list until the interval containing the first sorted corner is in front
                do {
                    // The intervals cover the whole outline cyclically, so one of them contains
                    // the first corner in sweep order and this loop ends. That interval is then
                    // handled first.
                    Interval enclosingInterval = (Interval) intervals.get(0);
                    if (enclosingInterval.contains(upperCornerIndex, numVertices))
                        break;
                    intervals.remove(0);
                    intervals.add(enclosingInterval);
                } while (true);
                // complex polygon
                complexSubPolygonCreation(polygon, intervals, crossings, vertices, result);
            }
        }
        // With no crossings or fewer than four vertices, the given instance itself is returned.
        if (result.isEmpty()) {
            return new PolygonShape[] {polygon};
        } else {
            return (PolygonShape[]) result.toArray(new PolygonShape[result.size()]);
        }
    }

    public static PolygonShape[] unite(PolygonShape poly1, PolygonShape poly2) {
        final Collection result = new LinkedList();
        result.add(poly1);
        result.add(poly2);
        return (PolygonShape[]) result.toArray(new PolygonShape[result.size()]);
    }

    /**
     * Create a List with PolygonCorner objects for each of the given polygon's
     * vertices. Every corner knows the edge it belogs to, so following the corners
     * means following the polygon's sides.
     *
     * @param polygon the PolygonShape to simplify (may not be null).
     * @param forceClose force that even a non-closed polygon is treated as a
     *        closed.
     * @return a list with PolygonCorner objects for the polygon's corners
     */
    private static List createCorners(PolygonShape polygon, boolean forceClose) {
        return createCorners(polygon.getVertices(), polygon, forceClose);
    }

    /**
     * Create a List with PolygonCorner objects for each of the given vertices.
     * Every corner knows the edge it belogs to, so following the corners
     * means following the polygon's sides.
     *
     * @param vertices  The vertices of the polygon to create corners for
     * @param polygon the polygon the vertices belong to
     * @param forceClose force that even a non-closed polygon is treated as a
     *        closed.
     * @return a list with PolygonCorner objects for the polygon's corners
     */
    private static List createCorners(Point2D[] vertices, PolygonShape polygon, boolean forceClose) {
        List corners = new LinkedList();
        for (int v = 0; v < vertices.length; v++)
            corners.add(new PolygonCorner(polygon, v, vertices[v]));
        // Needs at least one vertex, since get(0) fails on an empty list. The callers only get
        // here with more than one vertex.
        PolygonCorner first = (PolygonCorner) corners.get(0);
        PolygonCorner next = first;
        // The first pass pairs the first corner with itself, because the iterator also starts at
        // corner 0. That link is replaced by the real edges, which is why the edge setters first
        // unregister an earlier edge. The loop ends once the link back to the first corner is
        // made. For an open polygon that is not forced closed it ends at the last vertex instead,
        // and the first corner keeps the self link as its previous edge.
        for (Iterator it = corners.iterator(); it.hasNext() || (next != first);) {
            PolygonCorner here = next;
            if (it.hasNext()) {
                next = (PolygonCorner) it.next();
            } else if (forceClose || polygon.isClosed()) {
                next = first;
            } else {
                return corners;
            }
            final Edge edge = new Edge(here, next);
            here.setNextEdge(edge);
            next.setPrevEdge(edge);
        }
        return corners;
    }

    /**
     * Utility method for subpolygon creation on the base of an interval list
     * for a complex polygon.
     */
    private static void complexSubPolygonCreation(PolygonShape polygon, List intervals,
        Map crossings, Point2D[] corners, Collection result)
    {
        // Each pass turns the first remaining interval plus the way back to its start into one
        // sub-polygon.
        for (; !intervals.isEmpty();) {
            final Interval interval = (Interval) intervals.remove(0);
            final Double start = interval.getStart();
            final Double end = interval.getEnd();
            final Collection startCrossings = (Collection) crossings.get(start); // I "know" it's a TreeSet
            final Collection endCrossings = (Collection) crossings.get(end); // I "know" it's a TreeSet
            List way = null;
            // An interval whose end crosses back to its own start forms a loop by itself and needs
            // no further way. Otherwise every partner of the end is tried as a start and every
            // partner of the start as a target, and the shortest way is kept. The sorted partner
            // sets make the choice repeatable, and on ties the first way found wins.
            outer: for (Iterator it1 = startCrossings.iterator(); it1.hasNext();) {
                Double d1 = (Double) it1.next();
                for (Iterator it2 = endCrossings.iterator(); it2.hasNext();) {
                    Double d2 = (Double) it2.next();
                    if (d1.equals(end) && d2.equals(start)) {
                        // An empty way makes the sub-polygon from this interval alone.
                        way = new ArrayList(1);
                        break outer;
                    } else {
                        List thisWay = findShortestWay(intervals, crossings, d2, d1);
                        if (thisWay != null
                            && (way == null || way.size() > thisWay.size()))
                        {
                            way = thisWay;
                        }
                    }
                }
            }
            // Thrown when no way leads from the end of this interval back to its start.
            if (way == null)
                throw new InternalError("Unexpected result: no way!");

            // The current interval is always walked forward and leads the way.
            way.add(0, new WaySegment(interval, true));

            final PolygonShape poly = GeometryTool.createPolygon();
            for (Iterator iterator = way.iterator(); iterator.hasNext();) {
                WaySegment segment = (WaySegment) iterator.next();
                segment.addToPolygon(poly, polygon, corners);
                // Every interval used here is removed so it ends up in one sub-polygon only. The
                // current one was already taken out above, so removing it again changes nothing.
                intervals.remove(segment.getInterval());
            }
            poly.adjustSize();
            result.add(poly);
        }
    }

    /**
     * Find and return the shortest way between <code>search</code> and
     * <code>end</code> in <code>intervals</code> where <code>intervals</code>
     * can be excessed by <code>crossing</code> instances. If there is no way
     * the method returns <code>null</code> otherwise a List of WaySegment instances.
     * <code>intervals</code> is not modified.
     *
     * @param intervals   list of all usable intervals
     * @param crossings   instances of crossings
     * @param search      start point to search for
     * @param end         end point of search
     * @return an List of WaySegment objects or <code>null</code> if no way could be found.
     */
    private static List findShortestWay(List intervals, Map crossings,
        Double search, Double end)
    {
        // Starts with an unlimited budget.
        return findShortestWay(intervals, crossings, search, end, Integer.MAX_VALUE);
    }

    /**
     * Find and return the shortest way between <code>search</code> and
     * <code>end</code> in <code>intervals</code> where <code>intervals</code>
     * can be excessed by <code>crossing</code> instances. If there is no way
     * the method returns <code>null</code> otherwise a List of WaySegment instances.
     * <code>intervals</code> is not modified.
     *
     * @param intervals   list of all usable intervals
     * @param crossings   instances of crossings
     * @param search      start point to search for
     * @param end         end point of search
     * @param shortestWay return if way is longer that shortestWay
     * @return an List of WaySegment objects or <code>null</code> if no way could be found.
     */
    private static List findShortestWay(List intervals, Map crossings,
        Double search, Double end, int shortestWay)
    {
        List result = null;
        // shortestWay is the number of segments still allowed; at zero this branch gives up.
        if (shortestWay > 0) {
            for (ListIterator iterator = intervals.listIterator(); iterator.hasNext();) {
                final Interval interval = (Interval) iterator.next();
                Double other = interval.otherEndPoint(search);
                if (other != null) {
                    // A single segment reaching end is the shortest way possible here, so it is
                    // returned at once.
                    if (other.equals(end)) {
                        result = new LinkedList();
                        // The segment is forward when the way enters the interval at its start.
                        result.add(new WaySegment(interval, search.equals(interval.getStart())));
                        return result;
                    } else {
                        // found way w/o circuitry, now look for further possible
                        // way on ends of <code>other</code>
                        final Collection crosses = (Collection) crossings.get(other);
                        final List shorter;
                        {
                            // The interval just used is left out of the deeper search so no
                            // interval appears twice in one way. The caller's list stays
                            // unchanged.
                            shorter = new LinkedList();
                            for (Iterator it = intervals.iterator(); it.hasNext();) {
                                Object obj = it.next();
                                if (interval != obj) {
                                    shorter.add(obj);
                                }
                            }
                        }
                        // From the far end the way continues at any parameter that crosses the
                        // outline at the same point.
                        for (Iterator it = crosses.iterator(); it.hasNext();) {
                            Double cross = (Double) it.next();
                            final List newResult = findShortestWay(
                                    shorter, crossings, cross, end, shortestWay-1);
                            // A deeper way is kept only if, with this segment added, it is
                            // strictly shorter than the budget. The budget then drops to the best
                            // length so far, so later branches must beat it.
                            if (newResult != null && (newResult.size()<(shortestWay-1))) {
                                if (result == null || result.size() > newResult.size()) {
                                    newResult.add(0, new WaySegment(
                                            interval, search.equals(interval.getStart())));
                                    result = newResult;
                                }
                                shortestWay = result.size();
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * A way segment identifies a way through an Interval, either forward
     * (from start to end) or backward.
     */
    private static class WaySegment {
        private final Interval interval;
        /** Whether the interval is run through from start to end */
        private final boolean forward;

        public WaySegment(Interval interval, boolean forward) {
            this.interval = interval;
            this.forward = forward;
        }

        public void addToPolygon(final PolygonShape subPoly, final PolygonShape original,
                                 final Point2D corners[])
        {
            // Only vertices strictly inside the interval are copied: iStart is the first whole
            // index above dStart and iEnd the last one below dEnd. For a wrapping interval, iEnd
            // is moved past the vertex count and indices are taken modulo it. With 5 vertices, 3.5
            // to 1.2 gives iStart 4, iEnd 6 and vertices 4, 0, 1.
            double dStart = interval.getStart();
            int iStart = (int) Math.ceil(dStart);
            if (iStart == dStart)
                iStart++;
            double dEnd = interval.getEnd();
            int iEnd = (int) Math.floor(dEnd);
            if (iEnd == dEnd)
                iEnd--;
            if (dStart > dEnd)
                iEnd += corners.length;
            // Only the entry point of the interval is added as a parametric point. The exit point
            // lies at a crossing and is the same location the next segment of the way starts from,
            // so adding it would duplicate a vertex. Backward runs enter at dEnd and copy the
            // vertices in falling order.
            if (forward) {
                subPoly.addVertex(original.getParametricPoint(dStart));
                for (; iStart <= iEnd; )
                    subPoly.addVertex(corners[iStart++ % corners.length]);
            } else {
                subPoly.addVertex(original.getParametricPoint(dEnd));
                for (; iStart <= iEnd; )
                    subPoly.addVertex(corners[iEnd-- % corners.length]);
            }
        }

        public Interval getInterval() {
            return interval;
        }
    }

    /**
     * A Crossing is a zero dimensional point of intersection. It has two
     * associated parameters and values: lower and upper (where the lower value
     * is always lower than the upper).
     */
    private static class Crossing extends Point2D.Double implements Comparable  {
        final double lower;
        final double upper;

        public Crossing(double p1, double p2, double x, double y) {
            super(x, y);
            // Parameters are stored sorted, so lower <= upper whatever the argument order.
            if (p1 > p2) {
                lower = p2;
                upper = p1;
            } else {
                lower = p1;
                upper = p2;
            }
            this.x = x;
            this.y = y;
        }

        /**
         * Two crossings are equal when their parameter pairs are equal; the coordinates are not
         * compared.
         */
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final Crossing crossing = (Crossing) o;

            if (java.lang.Double.compare(crossing.lower, lower) != 0) return false;
            if (java.lang.Double.compare(crossing.upper, upper) != 0) return false;

            return true;
        }

        public int hashCode() {
            long temp;
            // -0.0 == +0.0 holds, so both zeros hash to 0. Only the two parameters are hashed,
            // matching equals.
            temp = lower != +0.0d ? java.lang.Double.doubleToLongBits(lower) : 0L;
            int result = (int) (temp ^ (temp >>> 32));
            temp = upper != +0.0d ? java.lang.Double.doubleToLongBits(upper) : 0L;
            result = 29 * result + (int) (temp ^ (temp >>> 32));
            return result;
        }

        /**
         * Orders by lower parameter, then by upper.
         */
        public int compareTo(Object o) {
            Crossing other = (Crossing) o;
            if (lower < other.lower)
                return -1;
            if (lower > other.lower)
                return 1;
            if (upper < other.upper)
                return -1;
            if (upper > other.upper)
                return 1;
            return 0;
        }

        public double getLower() {
            return lower;
        }

        public double getUpper() {
            return upper;
        }

        public Object clone() {
            return new Crossing(lower, upper, getX(), getY());
        }
    }

    /**
     * An Interval identifies a connected interval of a <code>PolygonShape</code>'s
     * parameters. Intersection- and corner-points are parametrized using the
     * <code>PolygonShape</code>s <code>getParametricPoint</code> method.
     * An interval is described by its start and end point.
     */
    private static class Interval {
        private final Double start;
        private final Double end;

        public Interval(final Double start, final Double end) {
            this.start = start;
            this.end = end;
        }

        public Double getStart() {
            return start;
        }

        public Double getEnd() {
            return end;
        }

        /**
         * Valid usage: interval1.otherEndPoint(interval1.getStart())
         * @param d start or end point, otherwise <code>null</code> is returned
         * @return other end point of the interval or <code>null</code>
         */
        public Double otherEndPoint(final Double d) {
            if (start.equals(d)) {
                return end;
            } else if (end.equals(d)) {
                return start;
            } else {
                return null;
            }
        }

        public boolean hasEndPoints(final Double d1, final Double d2) {
            return (d1.equals(start) && d2.equals(end)) || (d1.equals(end) && d2.equals(start));
        }

        /**
         * Both ends count as inside. wrap is the largest parameter, the vertex count, used for
         * intervals that run past the end of the outline back to 0.
         */
        public boolean contains(double param, double wrap) {
            final double e = end;
            final double s = start;
            if (e < s) { // interval wraps around (e.g. param == 3, e == 2, s == 4)
                return (param>=s && param<=wrap) || (param <=e && param >= 0);
            } else {
                return param>=s && param <= e;
            }
        }
    }

    /**
     * A PolygonCorner is a corner of a polygon. As well a vertex of a polygon
     * it knows the two (for closed polygon: exact two) edges behind it.
     */
    private static class PolygonCorner extends Point2D.Double {
        final int   index;
        final PolygonShape polygon;
        Edge prevEdge;
        Edge nextEdge;
        private List upperEdges = null;
        private List lowerEdges = null;

        public PolygonCorner(PolygonShape polygon, int index, double x, double y) {
            super(x, y);
            this.polygon = polygon;
            this.index = index;
        }

        public PolygonCorner(PolygonShape polygon, int index, Point2D p) {
            this(polygon, index, p.getX(), p.getY());
        }

        public Edge getPrevEdge() {
            return prevEdge;
        }

        private void addUpperEdge(Edge edge) {
            if (upperEdges == null)
                upperEdges = new LinkedList();
            upperEdges.add(edge);
        }

        private void removeUpperEdge(Edge edge) {
            if (upperEdges != null)
                upperEdges.remove(edge);
        }

        private void addLowerEdge(Edge edge) {
            if (lowerEdges == null)
                lowerEdges = new LinkedList();
            lowerEdges.add(edge);
        }

        private void removeLowerEdge(Edge edge) {
            if (lowerEdges != null)
                lowerEdges.remove(edge);
        }

        public void setPrevEdge(Edge edge) {
            if (prevEdge != null) {
                // The previous edge starts at its first corner. If this corner comes at or after
                // that one in sweep order, the edge ends here (upper); otherwise it starts here
                // (lower). A replaced edge is taken out of the list it was added to.
                if (CORNER_COMPARATOR.compare(this, prevEdge.getFirst()) >= 0) {
                    removeUpperEdge(prevEdge);
                } else {
                    removeLowerEdge(prevEdge);
                }
            }
            this.prevEdge = edge;
            if (CORNER_COMPARATOR.compare(this, edge.getFirst()) >= 0) {
                addUpperEdge(edge);
            } else {
                addLowerEdge(edge);
            }
        }

        public Edge getNextEdge() {
            return nextEdge;
        }

        public void setNextEdge(Edge edge) {
            if (nextEdge != null) {
                // Same rule for the next edge, measured against its second corner.
                if (CORNER_COMPARATOR.compare(this, nextEdge.getSecond()) >= 0) {
                    removeUpperEdge(nextEdge);
                } else {
                    removeLowerEdge(nextEdge);
                }
            }
            this.nextEdge = edge;
            if (CORNER_COMPARATOR.compare(this, edge.getSecond()) >= 0) {
                addUpperEdge(edge);
            } else {
                addLowerEdge(edge);
            }
        }

        /**
         * Edges ending at this corner in sweep order; the sweep closes them here.
         */
        public List getUpperEdges() {
            return upperEdges != null ? upperEdges : Collections.EMPTY_LIST;
        }

        /**
         * Edges starting at this corner; the sweep opens and tests them here.
         */
        public List getLowerEdges() {
            return lowerEdges != null ? lowerEdges : Collections.EMPTY_LIST;
        }

        public PolygonShape getPolygon() {
            return polygon;
        }

        @Override
        public Object clone() {
            return new PolygonCorner(polygon, index, getX(), getY());
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * An Edge is a connection between two PolygonCorner objects. It
     * remembers which of the two edge's points is the lower
     * (lower y) or - if they have the same y - the one with lower x.
     */
    private static class Edge {
        final PolygonCorner p1;
        final PolygonCorner p2;
        final PolygonCorner lower;
        final PolygonCorner higher;

        public Edge(PolygonCorner p1, PolygonCorner p2) {
            this.p1 = p1;
            this.p2 = p2;
            // For equal corners p2 becomes the lower one.
            if (CORNER_COMPARATOR.compare(p1, p2) >= 0) {
                this.lower = p2;
                this.higher = p1;
            } else {
                this.lower = p1;
                this.higher = p2;
            }
        }

        public boolean isIntersecting(final Edge edge) {
            final GeometryMath.PQ pq = GeometryMath.calculateIntersectionCoefficients(
                    p1.getX(), p1.getY(), p2.getX()-p1.getX(), p2.getY()-p1.getY(),
                    edge.p1.getX(), edge.p1.getY(), edge.p2.getX()-edge.p1.getX(), edge.p2.getY()-edge.p1.getY());

            return pq != null && pq.isWithinUnitRange();
        }

        public Crossing intersection(final Edge edge) {
            final GeometryMath.PQ pq = GeometryMath.calculateIntersectionCoefficients(
                    p1.getX(), p1.getY(), p2.getX()-p1.getX(), p2.getY()-p1.getY(),
                    edge.p1.getX(), edge.p1.getY(), edge.p2.getX()-edge.p1.getX(), edge.p2.getY()-edge.p1.getY());

            if (pq != null && pq.isWithinUnitRange()) {
                double thisParam = getParameter(pq.p);
                double edgeParam = edge.getParameter(pq.q);
                // Equal parameters mean the edges meet at their common vertex, which is not a
                // crossing. The crossing point is computed on this edge from pq.p.
                if (edgeParam != thisParam) {
                    return new Crossing(edgeParam, thisParam,
                                p1.getX()+pq.p*(p2.getX()-p1.getX()),
                                p1.getY()+pq.p*(p2.getY()-p1.getY()));
                }
            }
            return null;
        }

        /**
         * Parameters run along the outline: vertex i has value i, and a point at fraction t of the
         * edge starting at vertex i has i + t. The closing edge runs from n - 1 to n, so n and 0
         * denote the same vertex.
         */
        public double getParameter(double localParam) {
            return p1.getIndex() + localParam;
        }

        public PolygonCorner getFirst() {
            return p1;
        }

        public PolygonCorner getSecond() {
            return p2;
        }

        public PolygonCorner getLower() {
            return lower;
        }

        public PolygonCorner getHigher() {
            return higher;
        }

        public PolygonShape getPolygon() {
            return p1.getPolygon();
        }
    }

    /**
     * A comparator for corners which orders them by ascending y and,
     * for equal y, by ascending x.
     */
    private final static Comparator CORNER_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            PolygonCorner corner1 = (PolygonCorner) o1;
            PolygonCorner corner2 = (PolygonCorner) o2;
            // Plain differences: zeros of either sign compare equal, and NaN coordinates give 0.
            double diff = corner1.getY() - corner2.getY();
            if (diff > 0)
                return 1;
            if (diff < 0)
                return -1;
            diff = corner1.getX() - corner2.getX();
            if (diff > 0)
                return 1;
            if (diff < 0)
                return -1;
            return 0;
        }
    };

    /**
     * Triangulize the given polygon. The polygon is first simplified
     * (see {@link #simplify simplify}), then each resulting polygon is
     * converted to triangles using {@link NarkhedeManochaAlgorithm}.
     *
     * @param poly the polygon to triangulize
     * @return an array with polygon objects representing triangles.
     */
    public static PolygonShape[] triangulate(PolygonShape poly) {
        final Collection triangles = new LinkedList();
        final PolygonShape simplifiedPolygons[] = simplify(poly);
        for (int sp = 0; sp < simplifiedPolygons.length; sp++) {
            // The indices refer to the vertices of this simplified sub-polygon, not of the input.
            int indices[][] = NarkhedeManochaAlgorithm.triangulate_polygon(simplifiedPolygons[sp]);
            for (int t = 0; t < indices.length; t++) {
                PolygonShape triangle = GeometryTool.createPolygon(3);
                for (int v = 0; v < indices[t].length; v++)
                    triangle.addVertex(simplifiedPolygons[sp].getVertex(indices[t][v]));
                triangles.add(triangle);
            }
        }
        return (PolygonShape[]) triangles.toArray(new PolygonShape[triangles.size()]);
    }
}
