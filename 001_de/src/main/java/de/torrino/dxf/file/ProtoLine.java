package de.torrino.dxf.file;

import de.torrino.trafo.Matrix3X3;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation2D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector2D;
import de.torrino.trafo.Vector3D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A <code>ProtoLine</code> is a data structure containing an intermediate
 * representation of one POLYLINE and its MVERTEX instances. It is intended as
 * accumulator and can be fitted easily to a linestyle.
 *
 */
public class ProtoLine {

    /**
     * The PrototLine vertex class. This vertex contains a Point3D and some
     * additional attributes.
     */
    static final class ProtoVertex extends Point3D {

        /**
         * The start line width.
         */
        final double startWidth;
        /**
         * The end line width.
         */
        final double endWidth;
        /**
         * The center point of an arc.
         */
        final Point2D center;
        /**
         * A flag indicating whether this vertex ist part of a continued
         * sequence of arc sample points. When a non-continuous ProtoLine is
         * split, a new part is started after each vertex which is not marked
         * as "continued".
         */
        boolean continued = false;
        /**
         * The array with tangents for the start and end of the current
         * segment. This array is only initialized on demand; its entries
         * are also lazily initialized.
         */
        private Vector3D[] tangents;

        /**
         * Create a protovertex having aposition and line width values.
         *
         * @param x the x coordinate
         * @param y the y coordinate
         * @param z the z coordinate
         * @param sWidth the startWidth
         * @param eWidth the endWidth
         * @param c the center point of an arc or <code>null</code>.
         */
        public ProtoVertex(double x, double y, double z, double sWidth, double eWidth, Point2D c) {
            super(x, y, z);
            startWidth = sWidth;
            endWidth = eWidth;
            center = c;
        }

        /**
         * Create a protovertex having aposition and line width values.
         *
         * @param x the x coordinate
         * @param y the y coordinate
         * @param z the z coordinate
         * @param startWidth the startWidth
         * @param endWidth the endWidth
         */
        public ProtoVertex(double x, double y, double z, double startWidth, double endWidth) {
            this(x, y, z, startWidth, endWidth, null);
        }

        /**
         * Create a protovertex having aposition and line width values.
         *
         * @param position the Point3D giving the position
         * @param sWidth the startWidth
         * @param eWidth the endWidth
         * @param c the center point of an arc or <code>null</code>.
         */
        public ProtoVertex(Point3D position, double sWidth, double eWidth, Point2D c) {
            super(position);
            startWidth = sWidth;
            endWidth = eWidth;
            center = c;
        }

        /**
         * Create a protovertex having aposition and line width values.
         *
         * @param x the x coordinate
         * @param y the y coordinate
         * @param z the z coordinate
         */
        public ProtoVertex(double x, double y, double z) {
            this(x, y, z, 0, 0, null);
        }

        /**
         * Create a protovertex for some other vertex object. The new vertex
         * will have the same position and line width values.
         *
         * @param v the vertex to clone
         */
        public ProtoVertex(Dimensional v) {
            // The center is not taken over; a source bulge is handled by createProtoLine.
            this(toPoint3D(v.getPosition()), v.getStartWidth(), v.getEndWidth(), null);
        }

        /**
         * Return the startWidth
         *
         * @return the startWidth
         */
        public final double getStartWidth() {
            return startWidth;
        }

        /**
         * Return the endWidth
         *
         * @return the endWidth
         */
        public final double getEndWidth() {
            return endWidth;
        }

        /**
         * Return the position of this MVERTEX object.
         *
         * @return the position of this MVERTEX object.
         */
        public final Point3D getPosition() {
            // Returns the vertex itself, so changes made through the position change this vertex.
            return this;
        }

        /**
         * For compatibility. Bulges should never occurr in this object
         * and this method always returns 0.
         *
         * @return always 0
         */
        public final double getBulge() {
            return 0;
        }

        /**
         * Stores the given vector; the array is created on the first set.
         */
        public final void setStartTangent(Vector3D tangent) {
            if (tangents == null)
                tangents = new Vector3D[2];
            tangents[0] = tangent;
        }

        public final void setEndTangent(Vector3D tangent) {
            if (tangents == null)
                tangents = new Vector3D[2];
            tangents[1] = tangent;
        }

        public final Vector3D getEndTangent() {
            // Null until a step leaving this vertex is stored; otherwise returns a new Vector3D
            // built from the stored tangent.
            if (tangents == null || tangents[1] == null)
                return null;
            else
                return new Vector3D(tangents[1]);
        }
    }

    /**
     * A class to hold a line strip.
     */
    public static class LineStrip {

        /**
         * The points forming this class.
         */
        private Point3D[] points;

        private boolean wide;

        private final boolean closed;

        /**
         * Create a LineStrip object from the given source points.
         *
         * @param src the source points
         */
        public LineStrip(Point3D[] src, boolean wide, boolean closed) {
            this(src, src.length, wide, closed);
        }

        /**
         * Package private method to create a LineStrip object from a portion of
         * the given source points.
         *
         * @param src the source points
         * @param nPoints the number of points to use
         */
        LineStrip(Point3D[] src, int nPoints, boolean wide, boolean closed) {
            // Copies only the first nPoints references; the point objects are shared with the
            // source.
            points = new Point3D[nPoints];
            System.arraycopy(src, 0, points, 0, nPoints);
            this.wide = wide;
            this.closed = closed;
        }

        public Point3D[] getPoints() {
            return points;
        }

        public boolean isWide() {
            return wide;
        }

        public boolean isClosed() {
            return closed;
        }

        /**
         * Make this linestrip wide.
         */
        final void makeWide() {
            // Doubles each point so a zero-width strip matches the paired layout, e.g. [A, B]
            // becomes [A, A', B, B'] with copies on the second side. A second call has no effect.
            if (!wide) {
                wide = true;
                Point3D[] newPoints = new Point3D[2 * points.length];
                for (int i = points.length - 1; i >= 0; i--) {
                    Point3D point = points[i];
                    newPoints[2 * i + 1] = new Point3D(point);
                    newPoints[2 * i] = point;
                }
                points = newPoints;
            }
        }

        /**
         * Transform this object by means of the given 3D transformation.
         *
         * @param t the 3D transformation
         */
        public void transformBy(Transformation3D t) {
            // Transforms the stored points in place, so every other holder of those objects sees
            // the change.
            Map done = new IdentityHashMap();
            for (int i = points.length - 1; i >= 0; i--) {
                if (done.put(points[i], points[i]) == null) {
                    t.transform(points[i]);
                }
            }
        }
    }

    public static class LineStrip2D {

        private Point2D[] points;

        private boolean wide;

        private final boolean closed;

        private static Point2D[] toPoint2D(Point3D[] src, int nPoints) {
            Point2D[] pts = new Point2D[nPoints];
            for (int i = 0; i < nPoints; i++) {
                pts[i] = new Point2D(src[i]);
            }
            return pts;
        }

        private LineStrip2D(Point2D[] srcPoints, boolean wide, boolean closed) {
            // Keeps the given array as is.
            points = srcPoints;
            this.wide = wide;
            this.closed = closed;
        }

        public LineStrip2D(LineStrip strip) {
            // This resolves to the Point3D[] constructor, so the 2D strip gets new Point2D
            // objects.
            this(strip.getPoints(), strip.isWide(), strip.isClosed());
        }

        /**
         * Create a LineStrip2D object from the given source points.
         *
         * @param src the source points
         */
        public LineStrip2D(Point3D[] src, boolean wide, boolean closed) {
            this(src, src.length, wide, closed);
        }

        /**
         * Private constructor to create a LineStrip2D object from a portion of
         * the given source points.
         *
         * @param src the source points
         * @param nPoints the number of points to use
         */
        private LineStrip2D(Point3D[] src, int nPoints, boolean wide, boolean closed) {
            this(toPoint2D(src, nPoints), wide, closed);
        }

        public Point2D[] getPoints() {
            return points;
        }

        public boolean isWide() {
            return wide;
        }

        public boolean isClosed() {
            return closed;
        }

        /**
         * Transform this object by means of the given 2D transformation.
         *
         * @param t the 2D transformation
         */
        public void transformBy(Transformation2D t) {
            for (int i = points.length - 1; i >= 0; i--) {
                t.transform(points[i]);
            }
        }
    }

    /**
     * This is set to 'true' if any line width is non-zero.
     */
    private boolean startWidthFlag = false;

    /**
     * The length of this proto line. Initially 0 and accumulated while
     * vertices are added and when closing.
     */
    private double length = 0;

    /**
     * All proto vertices in order. First point is first vertex.
     */
    private List vertices;

    /**
     * The closed flag. Initially set to false.
     */
    private boolean closed = false;

    /**
     * The noncontinuous flag. This indicates the use of a corresponding linestyle.
     */
    private boolean nonContinuous = false;

    /**
     * This holds the last vertex added.
     */
    private ProtoVertex lastVertex = null;

    /**
     * This holds the result of the fit method. This is called a sequence of
     * disconnected line strips.
     */
    private LineStrip[] fitStrips;

    /**
     * Create an instance of this class.
     */
    public ProtoLine() {
        vertices = new LinkedList();
    }

    /**
     * Create an instance of this class. This constructor lets the user
     * specify the initial storage for this instance.
     *
     * @param initialNPoints the initial number of points to allocate
     */
    public ProtoLine(int initialNPoints) {
        vertices = new ArrayList(initialNPoints);
    }

    /**
     * Add a position point to this protoline.
     *
     * @param p the position
     */
    public void addVertex(Point3D p) {
        addVertex(p.x, p.y, p.z);
    }

    /**
     * Add a position point to this protoline.
     *
     * @param p the position
     * @param sWidth the startWidth
     * @param eWidth the endWidth
     */
    public void addVertex(Point3D p, double sWidth, double eWidth) {
        addVertex(p, sWidth, eWidth, null);
    }

    /**
     * Add a position point to this protoline.
     *
     * @param p the position
     * @param sWidth the startWidth
     * @param eWidth the endWidth
     * @param c the center or <code>null</code>.
     */
    public void addVertex(Point3D p, double sWidth, double eWidth, Point2D c) {
        addVertex(p.x, p.y, p.z, sWidth, eWidth, c);
    }

    /**
     * Add a position point to this protoline.
     *
     * @param x the x position
     * @param y the y position
     * @param z the z position
     */
    public void addVertex(double x, double y, double z) {
        appendVertex(new ProtoVertex(x, y, z));
    }

    /**
     * Add a position point to this protoline.
     *
     * @param x the x position
     * @param y the y position
     * @param z the z position
     * @param sWidth the startWidth
     * @param eWidth the endWidth
     * @param c the center point or <code>null</code>.
     */
    public void addVertex(double x, double y, double z, double sWidth, double eWidth, Point2D c) {
        appendVertex(new ProtoVertex(x, y, z, sWidth, eWidth, c));
    }

    /**
     * Add a position point to this protoline.
     *
     * @param x the x position
     * @param y the y position
     * @param z the z position
     * @param sWidth the startWidth
     * @param eWidth the endWidth
     */
    public void addVertex(double x, double y, double z, double sWidth, double eWidth) {
        appendVertex(new ProtoVertex(x, y, z, sWidth, eWidth));
    }

    private void appendVertex(ProtoVertex vertex) {
        // Adding after close() is rejected with a RuntimeException.
        if (closed) {
            throw new RuntimeException("Not allowed to add vertex to closed line.");
        }
        // The width flag is set before the duplicate check, so a dropped duplicate with a width
        // still marks the line as having width.
        if (vertex.startWidth != 0 || vertex.endWidth != 0) {
            startWidthFlag = true;
        }
        if (lastVertex != null) {
            Vector3D v = vertex.minus(lastVertex);

            double vlen = v.length();
            // A vertex at the position of the previous one is dropped, so every stored step has a
            // non-zero tangent and Segment never divides by a zero length.
            if (vlen == 0) {
                return;
            }
            length += vlen;

            // Each step's vector becomes the end tangent of its start vertex, which is where
            // Segment reads it.
            lastVertex.setEndTangent(v);
            vertex.setStartTangent(v);

        } //end if
        // lastVertex moves only when a vertex is stored, so the next step is measured from the
        // last kept point.
        vertices.add(lastVertex = vertex);
    }

    /**
     * Close this ProtoLine. This connects the last vertex to the first
     * vertex. After closing no more addVertex(...) method is allowed.
     */
    public void close() {
        // A second call does nothing. With fewer than two vertices only the flag is set.
        if (!closed) {
            closed = true;
            if (vertices.size() > 1) {
                // connect first to last vertex
                ProtoVertex v = (ProtoVertex) vertices.get(0);
                Vector3D vDiff = v.minus(lastVertex);
                length += vDiff.length();
                if (length == 0) {
                    vertices.remove(vertices.size() - 1);
                    lastVertex = (ProtoVertex) vertices.get(vertices.size() - 1);
                    vDiff = v.minus(lastVertex);
                } // end if
                // The last vertex's end tangent points back to the first vertex; createSegments
                // needs it for the closing segment.
                lastVertex.setEndTangent(vDiff);
                v.setStartTangent(vDiff);
            }
        }
    }

    /**
     * Fit this ProtoLine to a given linestyle. After calling this method, the
     * fitted strips can be retrieved via getFitStrips().
     *
     * @param ls the LineStyle to use for fitting
     */
    public void fitLineStyle(LineStyle ls) {
        fitLineStyle(ls, null, false);
    }

    /**
     * Fit this ProtoLine to a given linestyle. After calling this method, the
     * fitted strips can be retrieved via getFitStrips().
     *
     * @param ls the LineStyle to use for fitting
     * @param t3d a 3D transformation to apply prior to fitting (optional)
     */
    public void fitLineStyle(LineStyle ls, Transformation3D t3d) {
        fitLineStyle(ls, t3d, false);
    }

    /**
     * Fit this ProtoLine to a given linestyle. After calling this method, the
     * fitted strips can be retrieved via getFitStrips().
     *
     * @param ls                   the LineStyle to use for fitting
     * @param t3d                  a 3D transformation to apply prior to fitting (optional)
     * @param splitNonContinuousProtoLines       if true, then this ProtoLine is splitted and fitted accordingly
     */
    public void fitLineStyle(LineStyle ls, Transformation3D t3d, boolean splitNonContinuousProtoLines) {
        if (vertices.size() > 1) {
            // Splitting happens only for a non-continuous style when requested. Each part ends at
            // a vertex not marked continued and the next part starts again at that same vertex, so
            // neighbouring parts share their boundary point.
            if (ls != null && !ls.isContinuous() && splitNonContinuousProtoLines) {
                Collection protoLines = new LinkedList();
                ProtoLine currentProtoLine = null;
                // supress fitting for this ProtoLine. Split it into several ProtoLines and fit separate Protolines.
                for (Iterator protoLineIterator = vertices.iterator(); protoLineIterator.hasNext();) {
                    ProtoVertex protoVertex = (ProtoVertex) protoLineIterator.next();
                    if (currentProtoLine == null) {
                        currentProtoLine = new ProtoLine();
                        currentProtoLine.addVertex(protoVertex, protoVertex.getStartWidth(), protoVertex.getEndWidth(), protoVertex.center);
                    } else {
                        currentProtoLine.addVertex(protoVertex, protoVertex.getStartWidth(), protoVertex.getEndWidth(), protoVertex.center);
                        if (!protoVertex.continued) {
                            protoLines.add(currentProtoLine);
                            currentProtoLine = new ProtoLine();
                            currentProtoLine.addVertex(protoVertex, protoVertex.getStartWidth(), protoVertex.getEndWidth(), protoVertex.center);
                        }
                    }
                }
                // check for closed Protoline and add this to this ProtoLine.
                if (closed && currentProtoLine != null) {
                    ProtoVertex protoVertex = (ProtoVertex) vertices.get(0);
                    currentProtoLine.addVertex(protoVertex, protoVertex.getStartWidth(), protoVertex.getEndWidth(), protoVertex.center);
                    protoLines.add(currentProtoLine);
                }
                // fit all Protolines.
                Collection allPolyLineParts = new LinkedList();
                for (Iterator objectIterator = protoLines.iterator(); objectIterator.hasNext();) {
                    ProtoLine protoLine = (ProtoLine) objectIterator.next();
                    // Parts are fitted without further splitting, so each part starts the pattern
                    // afresh.
                    protoLine.fitLineStyle(ls, t3d, false);
                    LineStrip[] strips = protoLine.getFitStrips();
                    allPolyLineParts.addAll(Arrays.asList(strips));
                } // end for()

                nonContinuous = true;
                fitStrips = (LineStrip[]) allPolyLineParts.toArray(new LineStrip[allPolyLineParts.size()]);
            } else {
                // Segment lengths are measured after t3d, so pattern distances are in transformed
                // units while the strip points stay in untransformed coordinates.
                List segments = createSegments(new Matrix3X3(t3d));

                double length = sumSegmentLengths(segments);

                // The walker gets the total length, which for a closed line includes the closing
                // segment.
                SegmentWalker segmentWalker = ls == null ? null : ls.lineSegments(length, closed);
                if (segmentWalker == null || ls.isContinuous()) {
                    nonContinuous = false;

                    if (startWidthFlag) {
                        // no pattern, but segments might have varying widths
                        ProtoVertex[] protoVertices = new ProtoVertex[vertices.size()];
                        vertices.toArray(protoVertices);

                        fitStrips = buildJoinedStrips(segments);

                    } else {
                        // no pattern, no varying widths
                        fitStrips = new LineStrip[1];

                        // A closed line repeats the first vertex at the end to draw the closing
                        // edge, e.g. three vertices give four points. The array holds the
                        // ProtoVertex objects themselves.
                        Point3D[] items = new Point3D[closed ? vertices.size() + 1 : vertices.size()];
                        int i = 0;
                        for (Iterator vIter = vertices.iterator(); vIter.hasNext(); ) {
                            items[i++] = (ProtoVertex) vIter.next();
                        }
                        if (closed && vertices.size() > 0) {
                            items[i] = (ProtoVertex) vertices.get(0);
                        }

                        fitStrips[0] = new LineStrip(items, false, isClosed());
                    }
                } else {
                    nonContinuous = true;
                    if (!startWidthFlag) {
                        fitStrips = fitToPattern(segmentWalker, segments);
                    } else {
                        // pattern present, might have varying widths
                        fitStrips = fitToPatternWide(segmentWalker, segments);
                    }
                }
            }
        } else if (vertices.size() > 0) {
            // special case: only one point
            fitStrips = new LineStrip[1];
            // A single vertex becomes a one-point strip; an empty line gives an empty array.
            fitStrips[0] = new LineStrip(new Point3D[]{(Point3D) vertices.get(0)}, false, false);
        } else { // special case: empty line
            fitStrips = new LineStrip[0];
        }
    }

    /**
     * Sum the length of the given segments and return the result.
     *
     * @param segments the segments to sum up
     * @return the summed segment length
     */
    private static double sumSegmentLengths(Collection segments) {
        double length = 0;
        for (Iterator segIter = segments.iterator(); segIter.hasNext();) {
            Segment segment = (Segment) segIter.next();
            length += segment.length;
        }
        return length;
    }

    /**
     * Build a list of LineStrips from the given segments. This is needed for
     * polylines having a non-zero width.
     *
     * @param segments the segments to join
     * @return the resulting wide strips
     */
    private LineStrip[] buildJoinedStrips(List segments) {
        // Wide strips hold points in pairs, one on each side of the center line. Corners are
        // mitred where possible; otherwise the outline is broken into separate strips.
        Collection stripList = new LinkedList();

        // prepare buffer
        Point3D[] buf = new Point3D[4 * segments.size()];
        // The buffer above allows four points per segment: an open line with n segments needs at
        // most 2 start points, 4 per later segment on a break, and 2 end points, i.e. 2 + 4(n - 1)
        // + 2 = 4n.
        int bufPos = 0;
        Point3D[] buf1Segment = new Point3D[4]; // used to hold results of Segment.outlineAt(...)
        Point3D[] buf2Segment = new Point3D[4]; // used to hold results of Segment.outlineAt(...)

        Point3D[] closedBuf = null;
        // A closed line starts with the last segment as predecessor, so the joint at the first
        // vertex is computed in the loop and no start cap is written.
        Segment lastSegment = isClosed() ? (Segment) segments.get(segments.size() - 1) : null;

        // add start of first segment to buffer
        if (!isClosed()) {
            Segment s = (Segment) segments.get(0);
            Point3D[] fragments = s.outlineAt(0);

            buf[bufPos++] = fragments[0];
            buf[bufPos++] = fragments[1];
        } // end if

        // Stays true only for a closed line with no break; it marks the final strip as closed.
        boolean connected = isClosed();
        Segment segment;
        for (Iterator sIter = segments.iterator(); sIter.hasNext();) {
            segment = (Segment) sIter.next();

            if (lastSegment != null) {
                // this segment and the last - a joint can possibly be calculated
                Point3D[] lastFragment1 = lastSegment.outlineAt(0);
                Point3D[] lastFragment2 = lastSegment.outlineAtEnd();
                Point3D[] thisFragment1 = segment.outlineAt(0);
                Point3D[] thisFragment2 = segment.outlineAtEnd();
                // buf1Segment holds side 0 of the previous segment's start and end and this
                // segment's start and end; buf2Segment does the same for side 1. Each side's two
                // lines are intersected.
                buf1Segment[0] = lastFragment1[0];
                buf1Segment[1] = lastFragment2[0];
                buf1Segment[2] = thisFragment1[0];
                buf1Segment[3] = thisFragment2[0];

                buf2Segment[0] = lastFragment1[1];
                buf2Segment[1] = lastFragment2[1];
                buf2Segment[2] = thisFragment1[1];
                buf2Segment[3] = thisFragment2[1];

                // perform a series of checks to determine, whether the
                // joint is to calculate or must be cancelled
                boolean joinedCandidate = true;
                // If the width jumps at the shared vertex the outlines do not meet, so no miter is
                // tried.
                if (lastSegment.startVertex.getEndWidth() != lastSegment.endVertex.getStartWidth()) {
                    // This is the case, when the polyline is not continous.
                    // i.e. the two coordinates have the identical values,
                    // but the width attributes don't
                    joinedCandidate = false;
                }

                // Directions are unit vectors, so their dot product is the cosine of the turn.
                // Turns sharper than DxfPOLYLINE.SMOOTH_ANGLE_COS are cut, and the
                // negated comparison also cuts when the cosine is NaN.
                if (joinedCandidate) {
                    // at this point we are able to determine, whether the angle
                    // between last and this segment is still small enough
                    // length of tangents if normalized so the cosine can be
                    // calculated simply by vector scalar product
                    if (!(lastSegment.getDirection().mult(segment.getDirection())
                            >= DxfPOLYLINE.SMOOTH_ANGLE_COS)) {
                        joinedCandidate = false;
                    }
                }

                Point3D jointPoint1 = joinedCandidate ? computeMiterPoint(buf1Segment) : null;
                Point3D jointPoint2 = joinedCandidate ? computeMiterPoint(buf2Segment) : null;
                // On a break the current strip ends with the previous segment's end outline, and a
                // new strip begins with this segment's start outline.
                if (jointPoint1 == null || jointPoint2 == null) {
                    //  start new strip, because joined point cannot be calculated
                    connected = false;
                    //      finish current strip
                    buf[bufPos++] = buf1Segment[1];
                    buf[bufPos++] = buf2Segment[1];
                    //      create new strip
                    if (isClosed() && closedBuf == null) {
                        // closed, but first segment exceeds miter
                        Point3D[] stripStart = new Point3D[bufPos];
                        // For a closed line the points before the first break are held back and
                        // appended after the last segment, so the strip through the starting
                        // vertex stays whole.
                        System.arraycopy(buf, 0, stripStart, 0, bufPos);
                        closedBuf = stripStart;
                    } else {
                        // finish current strip
                        stripList.add(new LineStrip(buf, bufPos, true, false));
                    }
                    bufPos = 0;

                    //      add first vertices
                    buf[bufPos++] = thisFragment1[0];
                    buf[bufPos++] = thisFragment1[1];
                } else {
                    buf[bufPos++] = jointPoint1;
                    buf[bufPos++] = jointPoint2;
                }
            }
            lastSegment = segment;
        }

        // add end of last segment to buffer
        if (!isClosed()) {
            Segment lastS = (Segment) segments.get(segments.size() - 1);
            Point3D[] lastFragment = lastS.outlineAtEnd();
            buf[bufPos++] = lastFragment[0];
            buf[bufPos++] = lastFragment[1];
        } else if (closedBuf != null) {
            // special case of closing strip.
            for (int i = 0; i < closedBuf.length; i++) {
                buf[bufPos++] = closedBuf[i];
            }
        }

        // transform to point array and store as strip
        stripList.add(new LineStrip(buf, bufPos, true, connected));

        return (LineStrip[]) stripList.toArray(new LineStrip[stripList.size()]);
    }

    /**
     * Compute the point at which two lines forming a joint cut each other.
     * <p/>
     * +-----------------+     - is class Lines
     * q0 |        q1          |     + is point P cut
     * +------------+       v is vector P cut to q1
     * P +              |       <,> is vector product
     * |               |
     * +---------------+
     * q2        q3
     * <p/>
     * P+<q1-q0,v>*(q3-q2) = q2
     *
     * @param q the points q0..q3
     * @return the resulting point or null if the joint cannot be calculated
     */
    private static Point3D computeMiterPoint(Point3D[] q) {
        // check end point of first line equaling first point
        // of second line
        if (q[1].x == q[2].x && q[1].y == q[2].y) {
            // Outlines that already meet need no intersection. Only x and y are compared.
            return new Point3D(q[1].x, q[1].y, q[1].z);
        }

        // The intersection is computed in x and y only; the result takes the z of q[0].
        Vector3D v0 = q[1].minus(q[0]);
        Vector3D v1 = q[3].minus(q[2]);
        Vector3D v = q[2].minus(q[0]);

        // calculate denominator of P cut formula shown above
        double denominator = v0.x * v1.y - v0.y * v1.x;

        // A zero 2D cross product means parallel lines, including collinear ones whose ends do not
        // touch; the caller then breaks the strip.
        if (denominator == 0) {
            // lines are parallel
            return null;
        }

        // calculate nominator of P cut formula shown above
        double nominator = v.x * v1.y - v.y * v1.x;

        // The factor runs along v0 from q0. Example: q0 = (0,0), q1 = (1,0), q2 = (2,1), q3 =
        // (2,2) give denominator 1, nominator 2, factor 2 and the point (2,0).
        double factor = nominator / denominator;

        // calculate the cutting point itself
        double cpx = q[0].x + factor * v0.x;
        double cpy = q[0].y + factor * v0.y;

        return new Point3D(cpx, cpy, q[0].z);
    }

    /**
     * Fit this object to a given list of segments.
     *
     * @param walker the segment walker to use
     * @param segments the segments to fit
     *
     * @return the fitted strips
     */
    private LineStrip[] fitToPattern(SegmentWalker walker, List segments) {

        // Walker values: 0 is a dot at the current position, a positive value a dash of that
        // length, a negative one a gap. The position is the current segment plus the distance into
        // it. At least one segment must exist; the vertex count check in fitLineStyle ensures
        // that.
        int capacity = vertices.size();
        List stripList = new ArrayList(capacity);
        List buf = null;

        double distance = 0;
        Iterator segIter = segments.iterator();
        Segment segment = (Segment) segIter.next();

        // The walk ends when either the pattern or the line runs out.
        while (walker.hasMoreSegments() && segment != null) {
            double x = walker.nextSegment();
            if (x == 0d) {
                stripList.add(new LineStrip(new Point3D[]{segment.pointAt(distance)}, false, false));
            } else if (x > 0d) {
                buf = new LinkedList();

                // add all segments
                while (segment.length - distance < x) {
                    // The dash outlasts this segment, so the point here is kept as a corner.
                    // Example: length 10, distance 8, dash 5 keeps the point at 8, leaves 3, and
                    // continues at distance 0 on the next segment.
                    buf.add(segment.pointAt(distance));
                    x -= (segment.length - distance);
                    distance = 0;

                    if (segIter.hasNext()) {
                        segment = (Segment) segIter.next();
                    } else {
                        // add last point and cancel this segment
                        buf.add(segment.pointAt(segment.length));
                        // The line ends inside a dash, so the dash ends at the last point.
                        stripList.add(new LineStrip((Point3D[]) buf.toArray(new Point3D[buf.size()]), false, false));
                        buf = null;
                        segment = null;
                        break;
                    }
                }
                // The rest of the dash lies within the current segment.
                if (x > 0d && segment != null) {
                    buf.add(segment.pointAt(distance));
                    distance += x;
                    buf.add(segment.pointAt(distance));
                }
            } else {
                // A gap finishes any pending dash.
                x = -x;

                if (buf != null) {
                    stripList.add(new LineStrip((Point3D[]) buf.toArray(new Point3D[buf.size()]), false, false));
                    buf = null;
                }

                // remove all segments
                while (segment.length - distance < x) {
                    x -= (segment.length - distance);
                    distance = 0;

                    if (segIter.hasNext()) {
                        segment = (Segment) segIter.next();
                    } else {
                        segment = null;
                        break;
                    }
                }
                if (x > 0d && segment != null) {
                    distance += x;
                }
            }
        }

        // A dash still open when the walk stops is kept.
        if (buf != null) {
            stripList.add(new LineStrip((Point3D[]) buf.toArray(new Point3D[buf.size()]), false, false));
        }

        return (LineStrip[]) stripList.toArray(new LineStrip[stripList.size()]);
    }

    /**
     * This class is used internally to store segmentation data.
     */
    private static final class Segment {

        /**
         * The start vertex.
         */
        final ProtoVertex startVertex;
        /**
         * The end vertex.
         */
        final ProtoVertex endVertex;

        /**
         * The length of the segment.
         */
        final double length;

        /**
         * The normal towards outside.
         */
        private final Vector2D normal;

        /**
         * Create a segment
         *
         * @param start     the start of the segment
         * @param end       the end of the segment (has to be defined
         *                  by this parameter and not by the tangent because
         *                  the ProtoVertex object that manages the tangent
         *                  might be subject to a transformation)
         * @param transform the transformation to apply
         */
        public Segment(ProtoVertex start, ProtoVertex end, Matrix3X3 transform) {
            // Needs the start vertex's end tangent, which appendVertex or close() set. The length
            // is measured after the transformation; the normal uses the untransformed tangent in
            // the x-y plane, to the left of the direction.
            startVertex = start;
            endVertex = end;
            Vector3D v = start.getEndTangent();
            length = transform.mult(v).length();

            normal = new Vector2D(-v.y, v.x);
            normal.normalize();
        }

        /**
         * Assuming, the parameter x indicates a distance from the start point,
         * this method returns the point on the distance x on this segment.
         *
         * @param x the distance to compute the point
         * @return the point at the given distance
         */
        public final Point3D pointAt(double x) {
            // Interpolates along the untransformed tangent; x = length gives the end vertex's
            // position.
            double f = x / length;
            Vector3D v = startVertex.getEndTangent();
            return new Point3D(startVertex.x + f * v.x, startVertex.y + f * v.y, startVertex.z + f * v.z);
        }

        public final Point3D[] outlineAt(double x) {
            double f = x / length;
            Vector3D v = startVertex.getEndTangent();
            Point3D basePoint = new Point3D(startVertex.x + f * v.x, startVertex.y + f * v.y, startVertex.z + f * v.z);

            // calculate width
            Point2D center = startVertex.center;
            // The width changes linearly from start width at 0 to end width at length. Example:
            // widths 1 to 3, length 10, x = 5 give width 2, offset by 1 on each side.
            double width = startVertex.getStartWidth() + (x / length) * (startVertex.getEndWidth() - startVertex.getStartWidth());
            Vector3D vWidth;

            // calculate offset vector
            if (center == null) {
                vWidth = new Vector3D(normal);
                vWidth.scale(width * 0.5);
            } else {
                // start point and center are on the rounded segment, so
                //   we need a point on this rounded part.
                vWidth = new Vector3D(basePoint.x - center.x, basePoint.y - center.y, 0.0);
                // On an arc the offset is radial. It is flipped when it points against the normal,
                // so p0 stays on the normal side for every sample.
                double a = vWidth.x * normal.x + vWidth.y * normal.y;
                double w = vWidth.length();

                if (a < 0) {
                    vWidth.scale(-0.5 * width / w);
                } else {
                    vWidth.scale(0.5 * width / w);
                }
            }

            // p0 lies on the normal side and p1 opposite; wide strips keep this order in every
            // pair.
            Point3D p0 = basePoint.plus(vWidth);
            Point3D p1 = basePoint.minus(vWidth);

            return new Point3D[]{p0, p1};
        }

        /**
         * Like "public final Point3D[] outlineAt(double x)" with x = length
         */
        public final Point3D[] outlineAtEnd() {
            return outlineAt(length);
        }

        /**
         * Returns a ProtoVertex at the given location.
         *
         * @param x the location as length
         * @return the interpolated vertex
         */
        public final ProtoVertex vertexAt(double x) {
            double f = x / length;
            Vector3D v = startVertex.getEndTangent();
            Point3D point = new Point3D(startVertex.x + f * v.x, startVertex.y + f * v.y, startVertex.z + f * v.z);
            Point2D center = startVertex.center;
            double startWidth = startVertex.getStartWidth() + f * (startVertex.getEndWidth() - startVertex.getStartWidth());
            // The new vertex keeps the segment's end width, so the piece from here to the segment
            // end continues the same width ramp.
            double endWidth = startVertex.getEndWidth();

            return new ProtoVertex(point, startWidth, endWidth, center);
        }

        /**
         * Return the direction of this segment as 2D vector.
         * This vector is always normalized to length 1.0
         *
         * @return the direction of this segment
         */
        public final Vector2D getDirection() {
            // Computed from the untransformed positions, using x and y only.
            Vector2D vector2D = new Vector2D(endVertex.minus(startVertex));
            vector2D.normalize();
            return vector2D;
        }
    }

    /**
     * Create a list of segments. This takes care of non-continuous lines.
     *
     * @param transform the transformation to use for segment creation
     * @return the list of segments
     */
    private List createSegments(Matrix3X3 transform) {
        int capacity = vertices.size();
        // One segment per consecutive pair plus possibly a closing one, hence the extra capacity.
        // At least one vertex is required.
        List segments = new ArrayList(capacity + 1);
        ProtoVertex[] protoArray = new ProtoVertex[capacity];
        vertices.toArray(protoArray);
        for (int i = 0; i < protoArray.length - 1; i++) {
            segments.add(new Segment(protoArray[i], protoArray[i + 1], transform));
        }
        // The closing segment is omitted when Point3D.equals reports the last and first vertex
        // equal.
        if (isClosed() && !protoArray[protoArray.length - 1].equals(protoArray[0])) {
            segments.add(new Segment(protoArray[protoArray.length - 1], protoArray[0], transform));
        }
        return segments;
    }

    /**
     * Fit this object to a given list of segments. This version
     * looks for varying line widths and creates an object that
     * has a thickness.
     *
     * @param walker the segment walker to use
     * @param segments the segments to fit
     *
     * @return the fitted strips
     */
    private LineStrip[] fitToPatternWide(SegmentWalker walker, List segments) {
        // Walks the pattern as fitToPattern does, but collects each dash as a ProtoLine fitted
        // without a style, so widths go through buildJoinedStrips. makeWide then gives every strip
        // the paired layout.
        int capacity = vertices.size();
        List stripList = new ArrayList(capacity);
        // This local copy is cleared at the first gap.
        boolean closed = isClosed();

        double distance = 0;

        ProtoLine firstFragment = null;
        ProtoLine fragment = null;
        LineStrip[] miniStrip = null;

        Iterator segIter = segments.iterator();
        Segment segment = (Segment) segIter.next();

        while (walker.hasMoreSegments() && segment != null) {
            double x = walker.nextSegment();

            if (x == 0d) {
                stripList.add(new LineStrip(segment.outlineAt(distance), true, false));
            } else if (x > 0d) {
                ProtoLine currentFragment = new ProtoLine();
                // for closed lines the first fragment is kept to be joined with the last one
                if (closed) {
                    // On a closed line, dashes before the first gap go to firstFragment and are
                    // held back, so a dash crossing the start vertex is joined into one piece at
                    // the end.
                    firstFragment = currentFragment;
                } else {
                    fragment = currentFragment;
                }

                // add all segments
                while (segment.length - distance < x) {
                    // appendVertex drops zero-length steps between consecutive points.
                    currentFragment.appendVertex(segment.vertexAt(distance));
                    x -= (segment.length - distance);
                    distance = 0;

                    if (segIter.hasNext()) {
                        segment = (Segment) segIter.next();
                    } else {
                        // add last point and cancel this segment
                        currentFragment.appendVertex(segment.vertexAt(segment.length));

                        if (fragment != null) {
                            fragment.fitLineStyle(null);
                            miniStrip = fragment.getFitStrips();
                            for (int i = 0; i < miniStrip.length; i++) {
                                miniStrip[i].makeWide();
                                stripList.add(miniStrip[i]);
                            }
                            fragment = null;
                        }

                        segment = null;
                        break;
                    }
                }

                if (x > 0d && segment != null) {
                    double startLen = distance;
                    double endLen = distance + x;
                    // Example: widths 1 to 3, segment length 10, dash from 2 to 6 give fractions
                    // 0.2 and 0.6 and widths 1.4 and 2.2.
                    double startLenRel = startLen / segment.length;
                    double endLenRel = endLen / segment.length;
                    Vector3D v = segment.startVertex.getEndTangent();

                    Point3D fragmentStartPoint = new Point3D(segment.startVertex.x + startLenRel * v.x, segment.startVertex.y + startLenRel * v.y, segment.startVertex.z + startLenRel * v.z);
                    Point3D fragmentEndPoint = new Point3D(segment.startVertex.x + endLenRel * v.x, segment.startVertex.y + endLenRel * v.y, segment.startVertex.z + endLenRel * v.z);
                    Point2D center = segment.startVertex.center;
                    double dStartWidth = segment.startVertex.getEndWidth() - segment.startVertex.getStartWidth();
                    double startWidth = segment.startVertex.getStartWidth() + startLenRel * dStartWidth;
                    double endWidth = segment.startVertex.getStartWidth() + endLenRel * dStartWidth;

                    ProtoVertex start = new ProtoVertex(fragmentStartPoint, startWidth, endWidth, center);
                    // The end vertex keeps the segment's end width, so its ramp continues
                    // unchanged.
                    ProtoVertex end = new ProtoVertex(fragmentEndPoint, endWidth, segment.startVertex.getEndWidth(), center);

                    // finally add segment to current fragment
                    distance += x;
                    currentFragment.appendVertex(start);
                    currentFragment.appendVertex(end);

                }
            } else {
                // After the first gap, later dashes are no longer joined to firstFragment.
                closed = false;
                if (fragment != null) {
                    fragment.fitLineStyle(null);
                    miniStrip = fragment.getFitStrips();
                    for (int i = 0; i < miniStrip.length; i++) {
                        miniStrip[i].makeWide();
                        stripList.add(miniStrip[i]);
                    }
                    fragment = null;
                }

                x = -x;

                // remove all segments
                while (segment.length - distance < x) {
                    x -= (segment.length - distance);
                    distance = 0;

                    if (segIter.hasNext()) {
                        segment = (Segment) segIter.next();
                    } else {
                        segment = null;
                        break;
                    }
                }
                if (x > 0d && segment != null) {
                    distance += x;
                }
            }
        }

        // process the remaining fragment, joining the first fragment of a closed line to the last one
        if (fragment == null) {
            // With no pending dash, the held-back first dash is fitted on its own.
            fragment = firstFragment;
        } else if (firstFragment != null) {
            for (Iterator vIter = firstFragment.vertices.iterator(); vIter.hasNext();) {
                ProtoVertex vertex = (ProtoVertex) vIter.next();
                fragment.appendVertex(vertex);
            }
        }

        if (fragment != null && !fragment.vertices.isEmpty()) {
            fragment.fitLineStyle(null);
            miniStrip = fragment.getFitStrips();
            for (int i = 0; i < miniStrip.length; i++) {
                miniStrip[i].makeWide();
                stripList.add(miniStrip[i]);
            }
        }

        // for the special case of length 0 segments...
        if (walker.hasMoreSegments()) {
            // A pattern that ends with a dot places it at the end of the last segment.
            if (walker.nextSegment() == 0d) {
                Segment lastSegment = (Segment) segments.get(segments.size() - 1);
                stripList.add(new LineStrip(lastSegment.outlineAtEnd(), true, false));
            }
        }


        return (LineStrip[]) stripList.toArray(new LineStrip[stripList.size()]);

    }

    /**
     * Return the closed flag of this object.
     *
     * @return the closed
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Indicate, whether this object has a non-zero line width. The fitting
     * algorithm does not split a ProtoLine into several LineStrips if all
     * line widths are zero.
     *
     * @return the hasWidth
     */
    public boolean hasWidth() {
        return startWidthFlag;
    }

    /**
     * Check, if this ProtoLine represents an noncontinouus line. The flag
     * is set by fitLineStyle.
     *
     * @return true if this ProtoLine represents an noncontinuous line
     */
    public boolean isNonContinouus() {
        return nonContinuous;
    }

    /**
     * Return the fitted strips.
     *
     * @return the ready fitted strips
     */
    public LineStrip[] getFitStrips() {
        return fitStrips;
    }

    /**
     * The position of a vertex as a point of this class.
     */
    static Point3D toPoint3D(unnamed.Point33 position) {
        return new Point3D(position.x, position.y, position.z);
    }

    /**
     * Creates an ProtoLine based on the given array of vertices.
     *
     * @param vertexList   the array of vertices
     * @param closed       the closed flag
     * @return the created ProtoLine object
     */
    public static ProtoLine createProtoLine(Dimensional[] vertexList, boolean closed) {
        // Uses 36 segments per half circle.
        return createProtoLine(vertexList, closed, 36);
    }

    /**
     * Creates an ProtoLine based on the given array of vertices.
     *
     * @param vertexList   the array of vertices
     * @param closed       the closed flag
     * @param segmentCount the segment count to use for a half circle
     * @return the created ProtoLine object
     */
    public static ProtoLine createProtoLine(Dimensional[] vertexList, boolean closed, int segmentCount) {
        ProtoLine ply = new ProtoLine();
        Dimensional v0, vN;

        for (int i = 0; i < vertexList.length; i++) {
            v0 = vertexList[i];
            // The last vertex of an open list has no successor, so its bulge is ignored; in a
            // closed list the last arc runs back to the first vertex.
            vN = i < vertexList.length - 1 ? vertexList[i + 1] : closed ? vertexList[0] : null;

            double bulge = vertexList[i].getBulge();
            if (bulge != 0 && vN != null) {
                // retrieve start and end points
                double[] p;
                Point2D c = new Point2D();

                p = new double[2];

                Point3D pStart = toPoint3D(v0.getPosition());
                Point3D pEnd = toPoint3D(vN.getPosition());

                // The DXF bulge is the tangent of a quarter of the arc's included angle, so alpha
                // is the signed sweep. A bulge of 1 gives alpha = pi, a half circle, and a
                // negative bulge sweeps clockwise.
                double alpha = 4 * Math.atan(v0.getBulge());

                // store base vector in p
                p[0] = pEnd.x - pStart.x;
                p[1] = pEnd.y - pStart.y;

                // length of base vector
                double r0 = Math.sqrt(p[0] * p[0] + p[1] * p[1]);
                // A bulged vertex at the same position as its successor is skipped entirely; the
                // successor supplies the point.
                if (r0 == 0)
                    continue;

                p[0] = p[0] / r0;
                p[1] = p[1] / r0;

                // unit length of the connecting line from one point to the other
                //         +                     +
                //
                //              r1        r2
                //         +-----------+-----------+
                //          \         /           /
                //           \       /           /  r0
                //            \     /           /
                //           r3\   /alpha      /
                //              \ /           /
                //               +           /
                //                           +

                double r1 = (r0 / (2 * Math.sin(alpha / 2)));
                // r1 is the signed radius from chord length and sweep, and r2 the signed distance
                // from the chord midpoint to the center along the left normal (-p[1], p[0]).
                // Example: chord r0 = 2 with bulge 1 gives r1 = 2 / (2 sin(pi/2)) = 1 and r2 = 1 -
                // 1 * 2 / 2 = 0, so the center is the chord midpoint.
                double r2 = r1 - v0.getBulge() * r0 / 2;

                // set x-value of center
                c.x = (pStart.x + pEnd.x) / 2 - r2 * p[1];
                // set y-value if center
                c.y = (pStart.y + pEnd.y) / 2 + r2 * p[0];

                // Samples scale with the sweep: segmentCount pieces per half circle, rounded up.
                // With 36, bulge 1 gives 36 pieces and a quarter circle 18; any non-zero sweep
                // gives at least one.
                int numberOfSegments = (int) Math.ceil(segmentCount * Math.abs(alpha) / Math.PI);
                double startAngle = Math.atan2(pStart.y - c.y, pStart.x - c.x);
                double deltaAngle = alpha / numberOfSegments;
                double dx, dy;
                double startWidth, endWidth, dZ, dgbRadius;

                // A negative bulge makes r1 negative; the sample radius uses its magnitude and the
                // turning direction comes from the sign of deltaAngle.
                if (r1 < 0)
                    dgbRadius = -r1;
                else
                    dgbRadius = r1;

                // Z and width change linearly per sample: sample k spans width startWidth + k * dx
                // to startWidth + (k + 1) * dx. Example: widths 0 to 2 over 4 samples give dx =
                // 0.5, so sample 1 spans 0.5 to 1.
                dZ = (pEnd.z - pStart.z) / numberOfSegments;

                startWidth = v0.getStartWidth();
                endWidth = v0.getEndWidth();

                dx = (endWidth - startWidth) / numberOfSegments;

                // Only the arc start and interior samples are added here; the arc's end point
                // comes from the next vertex, or from close() for the last arc of a closed line.
                for (int k = 0; k < numberOfSegments; k++, startAngle += deltaAngle) {
                    ProtoVertex pv1 = new ProtoVertex(c.x + dgbRadius * Math.cos(startAngle),
                            c.y + dgbRadius * Math.sin(startAngle),
                            pStart.z + k * dZ,
                            v0.getStartWidth() + k * dx,
                            v0.getStartWidth() + (k + 1) * dx,
                            c);
                    // Samples after the first are marked continued, so splitting in fitLineStyle
                    // keeps a whole arc in one part and breaks only at vertices of the input list.
                    if (k > 0)
                        pv1.continued = true;
                    ply.appendVertex(pv1);
                } //end for()
            } else {
                ProtoVertex pv1 = new ProtoVertex(v0);
                ply.appendVertex(pv1);
            }
        } //end for() all vertices

        if (closed)
            ply.close();

        return ply;
    }

    /**
     * Return a collection consisting of points.
     *
     * @return a collection consisting of points
     */
    public Collection getOriginalPoints() {
        // A read-only view that reflects later additions.
        return Collections.unmodifiableCollection(vertices);
    }

    /**
     * Return an array of Point2D objects
     *
     * @return an array of Point2D objects
     */
    public Point2D[] getOriginalPoints2D() {
        Point2D[] result = new Point2D[vertices.size()];

        int index = 0;

        for (Iterator vertexIterator = vertices.iterator(); vertexIterator.hasNext();) {
            Point3D vertex = (Point3D) vertexIterator.next();
            result[index++] = new Point2D(vertex);
        } // end for()

        return result;
    }

    /**
     * Returns the number of line vertices.
     *
     * @return the number of line vertices
     */
    public int getNrVertices() {
        return vertices.size();
    }

}
