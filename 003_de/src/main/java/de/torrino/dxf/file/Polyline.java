/*
 * Collects 3D vertices, optionally carrying widths and arc data, and turns them into Contour
 * arrays plus placed Shape2 units for drawing. Vertices come in through addPoint, addVertex or
 * fromVertices, which samples bulged DXF arcs in 5-degree steps. appendVertex links each vertex to
 * its neighbour by a shared segment vector and keeps the running length, and close() links the
 * last vertex back to the first. buildContoursWithOffset then picks a path: cutting at original
 * vertices for aligned dashed types, one plain or width outline for continuous types, or a pattern
 * walk over EdgeSampler segments for dashed types. The results land in contours and arcs. No
 * vertex can be added after close().
 */
package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.AffineMatrix3D;
import unnamed.ClipTolerance;
import unnamed.CollectionUtils;
import unnamed.GeometryFactory;
import unnamed.Pair;
import unnamed.Point2;
import unnamed.Point22;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform2;
import unnamed.Vector22;
import unnamed.Vector3;
import unnamed.Vector32;

/**
 * Helper class for calculating lists of points belonging to contours.
 *
 */
public class Polyline {

    /**
     * Relative sag, 1 - cos(π/36), of a chord across a 5-degree step; this is the same step size
     * fromVertices uses when it samples arcs at 36 steps per π.
     */
    public static final ClipTolerance ARC_TOLERANCE =
            new ClipTolerance(1.0 - Math.cos(Math.PI/36.0), false);

    /**
     * Appended CurveVertex objects in order, never two at zero distance in a row. The no-argument
     * constructor makes it a LinkedList; the capacity constructor makes it an ArrayList.
     */
    private final List vertices;
    private boolean closed = false;
    /**
     * Set once any appended vertex has a nonzero start or end parameter; it selects the
     * width-aware build paths.
     */
    private boolean hasBulge = false;
    /**
     * Sum of distances between consecutive appended vertices, plus the closing edge once close()
     * runs.
     */
    private double length = 0.0;
    /**
     * Set true by the aligned and pattern paths of buildContoursWithOffset and false by its
     * continuous path; the single-point and empty cases leave it unchanged.
     */
    private boolean built = false;

    /**
     * Results of the last build; both stay null until buildContoursWithOffset first runs.
     */
    private Contour[] contours;
    private Shape2[] arcs;

    public Polyline() {
        vertices = new LinkedList();
    }

    public Polyline(int capacity) {
        vertices = new ArrayList(capacity);
    }

    /**
     * Tail of vertices, kept so that appendVertex can link a new vertex without walking the list.
     */
    private CurveVertex lastVertex = null;

    public final void addVertex(Point3 p) {
        addPoint(p.getX(), p.getY(), p.getZ());
    }

    private void addBulgedVertex(Point3 v, double start, double end, Point2 center) {
        appendVertex(new CurveVertex(v.getX(), v.getY(), v.getZ(), start, end, center));
    }

    public final void addPoint(double x, double y, double z) {
        appendVertex(new CurveVertex(x, y, z));
    }

    /**
     * Links the new vertex to the previous one through a single Vector3, stored as the previous
     * vertex's next segment and as the new vertex's previous segment. A vertex at zero distance
     * from the last one is never added, so no segment has zero length, and a split point lying on
     * the one before it adds nothing.
     */
    private void appendVertex(final CurveVertex polylineVertex) {
        if (closed) throw new RuntimeException("Not allowed to add vertex to closed line.");
        if (polylineVertex.startParam != 0.0 || polylineVertex.endParam != 0.0) hasBulge = true;
        if (lastVertex != null) {
            Vector3 vector = polylineVertex.vectorFrom(lastVertex);
            double distance = vector.length();
            if (distance == 0.0) return;
            else length += distance;
            lastVertex.setNextSegment(vector);
            polylineVertex.setPrevSegment(vector);
        }

        vertices.add(lastVertex = polylineVertex);
    }

    public final void close() {
        if (!closed) {
            closed = true;
            // With one vertex or none, close only sets the flag and links nothing.
            if (vertices.size() > 1) {
                CurveVertex first = (CurveVertex) vertices.get(0);
                Vector3 vector = first.vectorFrom(lastVertex);
                length += vector.length();
                if (length == 0.0) {
                    // Degenerate line: drop the last vertex
                    vertices.remove(vertices.size()-1);
                    // After the removal, lastVertex and the closing vector are taken again from
                    // the new tail, so the link below joins two vertices that are still in the
                    // list.
                    lastVertex = (CurveVertex) vertices.get(vertices.size()-1);
                    vector = first.vectorFrom(lastVertex);
                }
                // The last vertex's next segment and the first vertex's previous segment receive
                // the same closing vector, which completes the ring.
                lastVertex.setNextSegment(vector);
                first.setPrevSegment(vector);
            }
        }
    }

    public final void buildContours(LineType lineType, int curveSamples) {
        buildContoursWithOffset(lineType, null, curveSamples, false);
    }
    /**
     * Builds a list of contours
     *
     * @param lineType the line type
     * @param transform viewing transform
     * @param curveSamples curve sample count
     * @param aligned whether a non-continuous line type restarts at each original vertex
     */
    public final void buildContoursWithOffset(LineType lineType, Transform2 transform, int curveSamples, boolean aligned) {
        // Reset first, so a rebuild does not keep shapes from an earlier build; only the pattern
        // paths below replace it.
        arcs = EMPTY_ARCS;
        if (vertices.size() > 1) {
            // For a dashed type in aligned mode, the line is cut at each vertex not marked
            // visited, so the pattern restarts at every original vertex. Arc samples from
            // fromVertices are marked visited, so they stay inside their piece. Each cut vertex
            // ends one piece and also starts the next one.
            if (lineType != null && ! lineType.isContinuous() && aligned) {
                // Try to divide for interrupted lines
                Collection pieceList = new LinkedList();
                Polyline piece = null;
                for (Iterator it = vertices.iterator(); it.hasNext();) {
                    CurveVertex vertex = (CurveVertex) it.next();
                    if (piece == null) {
                        piece = new Polyline();
                        piece.addBulgedVertex(vertex, vertex.getStartWidth(), vertex.getEndWidth(), vertex.getBound());
                    } else {
                        piece.addBulgedVertex(vertex, vertex.getStartWidth(), vertex.getEndWidth(), vertex.getBound());
                        if (vertex.isVisited()) continue;
                        pieceList.add(piece);
                        piece = new Polyline();
                        piece.addBulgedVertex(vertex, vertex.getStartWidth(), vertex.getEndWidth(), vertex.getBound());
                    }
                }

                // The piece still open after the loop is used only on a closed line, after being
                // extended back to the first vertex, and only if it has nonzero length.
                if (closed && piece != null) {
                    // Add first point again
                    CurveVertex vertex = (CurveVertex) vertices.get(0);
                    piece.addBulgedVertex(vertex, vertex.getStartWidth(), vertex.getEndWidth(), vertex.getBound());
                    if (piece.length > 0.0) {
                        pieceList.add(piece);
                    }
                }

                Collection contourList = new LinkedList();
                Collection arcList = new LinkedList();
                for (Iterator it = pieceList.iterator(); it.hasNext();) {
                    Polyline subline = (Polyline) it.next();
                    // aligned is false here, so each piece runs the pattern from its own start and
                    // is not cut again.
                    subline.buildContoursWithOffset(lineType, transform, curveSamples, false);
                    contourList.addAll(CollectionUtils.listOf(subline.contours));
                    arcList.addAll(CollectionUtils.listOf(subline.arcs));
                }
                built = true;
                contours = (Contour[]) contourList.toArray(new Contour[contourList.size()]);
                // Shapes are kept only when at least one contour came out; otherwise arcs stays
                // empty.
                if (!contourList.isEmpty()) {
                    arcs = (Shape2[]) arcList.toArray(new Shape2[arcList.size()]);
                }
                return;
            }
            final double totalLength;
            final LineTypeDefinition lineTypeDefinition;
            {
                final AffineMatrix3D transform3 = new AffineMatrix3D(transform);
                final List segments = createSegments(transform3);
                totalLength = totalLength(segments);
                // fit receives the total segment length, so the pattern is fitted to this line; a
                // null result or a continuous type takes the outline path instead.
                lineTypeDefinition = lineType == null ? null : lineType.fit(totalLength, closed, curveSamples);
                if (lineTypeDefinition == null || lineType.isContinuous()) {
                    built = false;
                    // With widths or arcs, the outline comes from the segment side points;
                    // otherwise the vertices themselves form one contour.
                    contours = hasBulge ? buildArcContours(segments) : buildSimpleContour();
                    return;
                }
                built = true;
                // Either way, the pair holds a Contour array as key and a Shape2 array as value.
                final Pair pair = hasBulge ?
                        buildOffsetContours(lineTypeDefinition, segments, curveSamples) :
                        buildOffsetArcs(lineTypeDefinition, segments);
                this.contours = (Contour[]) pair.key;
                this.arcs = (Shape2[]) pair.value;
            }
        } else if (! vertices.isEmpty()) {
            // Single point
            contours = new Contour[1];
            // The vertex is passed as is; Contour builds its own Point33 from it.
            contours[0] = new Contour(new Point33[] { (Point33) vertices.get(0) }, false, false);
        } else {
            // No contours
            contours = new Contour[0];
        }
    }

    private static double totalLength(Collection segments) {
        double result = 0.0;
        for (Iterator it = segments.iterator(); it.hasNext();) {
            EdgeSampler sampler = (EdgeSampler) it.next();
            result += sampler.getLength();
        }
        return result;
    }

    private Contour[] buildSimpleContour() {
        contours = new Contour[1];
        // Example: vertices A, B, C give A, B, C, A when closed and A, B, C when open. The array
        // is also stored in contours.
        Point33[] p = new Point33[closed ? vertices.size()+1 : vertices.size()];
        int i = 0;
        for(Iterator it=vertices.iterator(); it.hasNext();) {
            p[i++] = (Point33) it.next();
        }
        if (closed && ! vertices.isEmpty()) p[i] = (Point33) vertices.get(0);
        contours[0] = new Contour(p, false, closed);
        return contours;
    }

    /**
     * Builds the outline contours from the side points of the segments.
     *
     * @param segments segments
     * @return array of contours
     */
    private Contour[] buildArcContours(List segments) {
        // Each EdgeSampler supplies two side points at its start and two at its end, and each
        // contour lists them as pairs, side 0 then side 1. At each joint, the side lines of the
        // previous and current segment are intersected to give a mitred corner. If the joint is
        // not smooth or the lines are parallel, the contour ends at the previous segment's end
        // sides and a new one starts at the current segment's start sides.
        Collection outlineContours = new LinkedList();
        Point33[] contour = new Point33[4 * segments.size()];
        Point33[] c0 = new Point33[4];
        Point33[] c1 = new Point33[4];
        int vertexCount = 0;
        Point33[] firstContour = null;

        // On a closed line, the first pass joins the last segment to the first, so no start cap is
        // added; an open line instead begins with the first segment's start side points.
        EdgeSampler prevSegment = closed ? (EdgeSampler) segments.get(segments.size()-1) : null;
        if (!closed) {
            EdgeSampler edge = (EdgeSampler) segments.get(0);
            Point33[] p = edge.startSidePoints();
            contour[vertexCount++] = p[0];
            contour[vertexCount++] = p[1];
        }
        // The final contour is marked closed only if the line is closed and no joint broke.
        boolean normalConsistent = closed;

        for(Iterator it=segments.iterator(); it.hasNext();) {
            EdgeSampler segment = (EdgeSampler) it.next();

            if (prevSegment == null) {
                prevSegment = segment;
                continue;
            }

            Point33[] p0 = prevSegment.startSidePoints();
            Point33[] p1 = prevSegment.endSidePoints();
            Point33[] q0 = segment.startSidePoints();
            Point33[] q1 = segment.endSidePoints();

            c0[0] = p0[0]; c0[1] = p1[0]; c0[2] = q0[0]; c0[3] = q1[0];
            c1[0] = p0[1]; c1[1] = p1[1]; c1[2] = q0[1]; c1[3] = q1[1];

            // A joint is mitred only when the previous segment has no gap and the dot product of
            // the two normals reaches SMOOTH_ANGLE_COS.
            final boolean haveIntersection = !prevSegment.hasGap() &&
                    (prevSegment.getNormal().dot(segment.getNormal()) >= DxfPOLYLINE.SMOOTH_ANGLE_COS);

            Point33 intersection0 = haveIntersection ? lineIntersection(c0) : null;
            Point33 intersection1 = haveIntersection ? lineIntersection(c1) : null;

            if (intersection0 != null && intersection1 != null) {
                // The lines intersect
                contour[vertexCount++] = intersection0;
                contour[vertexCount++] = intersection1;
            } else {
                // The lines do not intersect
                normalConsistent = false;
                contour[vertexCount++] = c0[1];
                contour[vertexCount++] = c1[1];
                // On a closed line, the first broken piece is held back, because it belongs after
                // the last joint; it is appended to the final contour below.
                if (closed && firstContour == null) {
                    // Save this for later when the last contour will be created
                    firstContour = new Point33[vertexCount];
                    System.arraycopy(contour, 0, firstContour, 0, vertexCount);
                } else {
                    outlineContours.add(new Contour(contour, vertexCount, true, false));
                }
                vertexCount = 0;
                contour[vertexCount++] = c0[2];
                contour[vertexCount++] = c1[2];
            }
            prevSegment = segment;
        }

        if (!closed) {
            EdgeSampler edge = (EdgeSampler) segments.get(segments.size()-1);
            final Point33[] p = edge.endSidePoints();
            contour[vertexCount++] = p[0];
            contour[vertexCount++] = p[1];
        } else if (firstContour != null) {
            for (Point33 point : firstContour) {
                contour[vertexCount++] = point;
            }
        }
        // The contours are marked doubled because their points are side pairs, so a later
        // doubleVertices call leaves them unchanged.
        outlineContours.add(new Contour(contour, vertexCount, true, normalConsistent));

        return (Contour[]) outlineContours.toArray(new Contour[outlineContours.size()]);
    }

    /**
     * Intersects, in x and y only, the line through points 0 and 1 with the line through points 2
     * and 3, taking z from point 0 and returning null for parallel lines. Example: (0,0),(1,0) and
     * (2,1),(2,2) give D1=(1,0), D2=(0,1), W=(2,1), det=1 and t=2, so the result is (2,0). If
     * points 1 and 2 already coincide in x and y, a new point at that spot is returned.
     */
    private static Point33 lineIntersection(Point33[] points) {
        if (points[1].x == points[2].x && points[1].y == points[2].y) {
            return new Point33(points[1].x, points[1].y, points[1].z); // Return copy
        }
        Vector3 D1 = points[1].vectorFrom(points[0]);
        Vector3 D2 = points[3].vectorFrom(points[2]);
        Vector3 W = points[2].vectorFrom(points[0]);
        double det = D1.getX() * D2.getY() - D1.getY() * D2.getX();
        if (det == 0) return null;
        double t = (W.getX() * D2.getY() - W.getY() * D2.getX()) / det;
        return new Point33(points[0].x + t * D1.getX(), points[0].y + t * D1.getY(), points[0].z);
    }

    private static final Shape2[] EMPTY_ARCS = new Shape2[0];

    /**
     * Walks the segments along the line type pattern, with offset holding the distance already
     * used on the current segment. Each pass uses the element returned by getPattern(). A zero
     * scale emits a one-point contour, and a positive scale draws that length into the current
     * point list. A negative scale skips that length, ends the current list and places the
     * element's unit shape, if it has one.
     */
    private Pair buildOffsetArcs(LineTypeDefinition lineTypeDefinition, List segments) {
        final List contours = new ArrayList(vertices.size());
        final List outlines = new LinkedList();
        List contour = null;
        // Split line into segments along breakPoints...
        Iterator it = segments.iterator();
        EdgeSampler seg = (EdgeSampler) it.next();
        double offset = 0.0;
        while (lineTypeDefinition.isContinuous() && seg != null) {
            final ScaleSpec patternElement = lineTypeDefinition.getPattern();
            double patternLength = patternElement.getScale();
            final double segmentScale = seg.getScale();
            if (patternLength == 0.0) {
                // Point element
                contours.add(new Contour(new Point33[] { seg.pointAt(offset) }, false, false));
            } else if (patternLength > 0) {
                // Draw element
                if (contour == null) contour = new LinkedList();

                // Example: segment length 10, offset 7, draw length 5. Only 3 is left, so the
                // point at 7 is added and 2 remains; on a next segment at least 2 long, the points
                // at 0 and 2 are added below and offset is left at 2.
                while (seg.getLength() - offset < patternLength) {
                    contour.add(seg.pointAt(offset));
                    patternLength -= seg.getLength() - offset;
                    offset = 0.0;
                    if (it.hasNext()) {
                        // Go to next segment
                        seg = (EdgeSampler) it.next();
                        continue;
                    }
                    // End pattern
                    contour.add(seg.pointAt(seg.getLength()));
                    contours.add(new Contour((Point33[]) contour.toArray(new Point33[contour.size()]), false, false));
                    contour = null;
                    seg = null;
                    break;
                }
                if (patternLength > 0.0 && seg != null) {
                    contour.add(seg.pointAt(offset));
                    offset += patternLength;
                    contour.add(seg.pointAt(offset));
                }
            } else {
                // Open element
                if (contour != null) {
                    contours.add(new Contour((Point33[]) contour.toArray(new Point33[contour.size()]), false, false));
                    contour = null;
                }

                // Example: segment length 10, offset 7, gap -5. Only 3 remains, so the gap shrinks
                // to -2 and the next segment begins; there the loop stops and offset becomes 2.
                for(;;) {
                    final double remaining = seg.getLength() - offset;
                    if (remaining >= - patternLength) break;

                    offset = 0.0;
                    patternLength += remaining;
                    // Go to next segment
                    if (it.hasNext()) {
                        seg = (EdgeSampler) it.next();
                    } else {
                        seg = null;
                        break;
                    }
                }
                if (patternLength < 0.0 && seg != null) offset -= patternLength;

                final Shape2 unit = patternElement.getUnit();
                if (unit != null) {
                    // There is a unit
                    Point33 position;
                    Vector22 direction;
                    // The unit sits at the point after the gap, scaled by the segment scale and
                    // rotated to the angle of the segment normal; past the last segment, it sits
                    // at that segment's end vertex.
                    if (seg != null) {
                        position = seg.pointAt(offset);
                        direction = seg.getNormal();
                    } else {
                        final EdgeSampler lastSegment = (EdgeSampler) segments.get(segments.size()-1);
                        position = lastSegment.endVertex;
                        direction = lastSegment.getNormal();
                    }
                    outlines.add(unit.transformed(
                                GeometryFactory.translation3Of(position).concatenate(
                                GeometryFactory.scaleOf(segmentScale).concatenate(
                                GeometryFactory.rotationZOf(Math.atan2(direction.y, direction.x))))));
                }
            }
        }
        // A draw left open when the loop ends is emitted here.
        if (contour != null) contours.add(new Contour((Point33[]) contour.toArray(new Point33[contour.size()]), false, false));

        return Pair.of(
                contours.toArray(new Contour[contours.size()]),
                outlines.isEmpty() ? EMPTY_ARCS : (Shape2[]) outlines.toArray(new Shape2[outlines.size()]));
    }

    /**
     * Creates the segments of this polyline
     * @param transform transform
     * @return List of segments
     */
    private List createSegments(AffineMatrix3D transform) {
        // Builds one EdgeSampler per consecutive vertex pair, and on a closed line a segment from
        // the last vertex to the first unless those two are equal. Example: closed A, B, C gives
        // A-B, B-C, C-A.
        final int vertexCount = vertices.size();
        final List segments = new ArrayList(vertexCount+1);
        final CurveVertex[] v = (CurveVertex[]) vertices.toArray(new CurveVertex[vertexCount]);
        for (int i = 0; i < v.length - 1; i++) {
            segments.add(new EdgeSampler(v[i], v[i+1], transform));
        }
        if (closed && ! v[v.length - 1].equals(v[0])) {
            segments.add(new EdgeSampler(v[v.length - 1], v[0], transform));
        }
        return segments;
    }

    /**
     * Runs the same pattern walk as buildOffsetArcs but keeps widths. Draws collect split
     * CurveVertex objects into a sub-Polyline, which is built with no line type and has its
     * contours doubled, so every result is a set of side pairs. Point elements emit the two side
     * points at the offset. A unit shape, if present, is placed after every element and not only
     * after gaps.
     */
    private Pair buildOffsetContours(LineTypeDefinition lineTypeDefinition, List segments, int curveSamples) {
        final List contours = new ArrayList(vertices.size());
        final List outlines = new LinkedList();
        Polyline contour = null;
        Polyline initialContour = null;
        // Stays true on a closed line until the first gap, so the draw before that gap can later
        // be joined to the draw that ends the line.
        boolean pureClosed = closed;
        // Split line into segments along breakPoints...
        Iterator it = segments.iterator();
        EdgeSampler seg = (EdgeSampler) it.next();
        double offset = 0.0;
        while (lineTypeDefinition.isContinuous() && seg != null) {
            final ScaleSpec patternElement = lineTypeDefinition.getPattern();
            double patternLength = patternElement.getScale();
            final double segmentScale = seg.getScale();
            if (patternLength == 0.0) {
                // Point element
                Point33[] side = seg.sidePoints(offset);
                contours.add(new Contour(side, true, false));
            } else if (patternLength > 0) {
                // Draw element
                Polyline current;
                // Before the first gap of a closed line, the draw goes into a new initialContour,
                // which is held back for the join after the loop.
                if (pureClosed) {
                    // No gap yet: this part is joined with the end of a closed line
                    initialContour = current = new Polyline();
                } else if (contour == null) {
                    contour = current = new Polyline();
                } else {
                    current = contour;
                }

                while (seg.getLength() - offset < patternLength) {
                    current.appendVertex(seg.splitAt(offset));
                    patternLength -= seg.getLength() - offset;
                    offset = 0.0;
                    if (it.hasNext()) {
                        // Go to next segment
                        seg = (EdgeSampler) it.next();
                        continue;
                    }
                    // End pattern
                    current.appendVertex(seg.splitAt(seg.getLength()));

                    // Only contour is built here; a draw held in initialContour is handled after
                    // the loop.
                    if (contour != null) {
                        contour.buildContours(null, curveSamples);
                        for (Contour otherContour : contour.contours) {
                            // Doubling gives plain contours the side-pair layout; contours from
                            // the width path are already doubled and stay unchanged.
                            otherContour.doubleVertices();
                            contours.add(otherContour);
                        }
                        contour = null;
                    }
                    seg = null;
                    break;
                }
                if (patternLength > 0.0 && seg != null) {
                    CurveVertex[] split = seg.splitRange(offset, offset + patternLength);
                    offset += patternLength;
                    current.appendVertex(split[0]);
                    current.appendVertex(split[1]);
                }
            } else {
                // Open element

                pureClosed = false;

                // From here on pureClosed is false, so later draws go into contour; the pending
                // draw is built and emitted now.
                if (contour != null) {
                    contour.buildContours(null, curveSamples);
                    for (Contour otherContour : contour.contours) {
                        otherContour.doubleVertices();
                        contours.add(otherContour);
                    }
                    contour = null;
                }

                for(;;) {
                    final double remaining = seg.getLength() - offset;
                    if (remaining >= - patternLength) break;

                    offset = 0.0;
                    patternLength += remaining;
                    // Go to next segment
                    if (it.hasNext()) {
                        seg = (EdgeSampler) it.next();
                    } else {
                        seg = null;
                        break;
                    }
                }

                if (patternLength < 0.0 && seg != null) offset -= patternLength;
            }

            final Shape2 unit = patternElement.getUnit();
            if (unit != null) {
                // There is a unit
                Point33 position;
                Vector22 direction;
                if (seg != null) {
                    position = seg.pointAt(offset);
                    direction = seg.getNormal();
                } else {
                    final EdgeSampler lastSegment = (EdgeSampler) segments.get(segments.size()-1);
                    position = lastSegment.endVertex;
                    direction = lastSegment.getNormal();
                }
                outlines.add(unit.transformed(
                            GeometryFactory.translation3Of(position).concatenate(
                            GeometryFactory.scaleOf(segmentScale)).concatenate(
                            GeometryFactory.rotationZOf(Math.atan2(direction.y, direction.x)))));
            }
        }
        // A draw still open at the end continues into the held-back start draw, whose vertices are
        // appended after it, joining the two across the closing point. Without such a tail, the
        // start draw is used alone.
        if (contour == null) {
            contour = initialContour;
        } else if (initialContour != null) {
            for (CurveVertex vertex : (List<CurveVertex>) initialContour.vertices) {
                contour.appendVertex(vertex);
            }
        }

        if (contour != null && ! contour.vertices.isEmpty()) {
            contour.buildContours(null, curveSamples);
            for (Contour otherContour : contour.contours) {
                otherContour.doubleVertices();
                contours.add(otherContour);
            }
        }

        // If the walk ended with the pattern still continuous and the element now returned has
        // zero scale, a point contour made from the last segment's end side points is added at the
        // line's end.
        if (lineTypeDefinition.isContinuous()) {
            // Insert final points
            final ScaleSpec patternElement = lineTypeDefinition.getPattern();
            final double segmentScale = patternElement.getScale();
            if (segmentScale == 0.0) {
                EdgeSampler lastSegment = (EdgeSampler) segments.get(segments.size()-1);
                contours.add(new Contour(lastSegment.endSidePoints(), true, false));
            }
        }

        return Pair.of(
                contours.toArray(new Contour[contours.size()]),
                outlines.isEmpty() ? EMPTY_ARCS : (Shape2[]) outlines.toArray(new Shape2[outlines.size()]));
    }

    public final boolean isClosed() {
        return closed;
    }

    public final boolean hasCurves() {
        return hasBulge && length > 0.0;
    }

    public final boolean isBuilt() {
        return built;
    }

    /**
     * Null until a build runs; each build replaces the array and does not merge into it.
     */
    public final Contour[] getContours() {
        return contours;
    }

    public final Shape2[] getArcs() {
        return arcs;
    }

    /**
     * Turns Dimensional vertices into a polyline and replaces each bulged edge with arc samples. A
     * bulge b gives the included angle 4·atan(b) and, for chord length d, the signed radius
     * (d/2)/sin(angle/2). The centre lies on the chord's left normal at distance radius - b·d/2
     * from the midpoint. Example: b=1 from (0,0) to (2,0) gives angle π, radius 1 and centre
     * (1,0).
     */
    public static Polyline fromVertices(Dimensional[] vertices, boolean closed) {
        final Polyline result = new Polyline();
        for (int i = 0; i < vertices.length; i++) {
            Dimensional v1 = vertices[i];
            // The last vertex of an open line has no following vertex, so its bulge is ignored.
            Dimensional v2 = i < vertices.length - 1 ? vertices[i+1] : closed ? vertices[0] : null;
            final double width = vertices[i].getBulge();
            if (width == 0.0 || v2 == null) {
                result.appendVertex(new CurveVertex(v1));
                continue;
            }
            final Point22 center = new Point22();
            final Point33 p1 = v1.getPosition();
            final Point33 p2 = v2.getPosition();
            final double[] normal = new double[2];
            final double angle = 4.0 * Math.atan(v1.getBulge());
            normal[0] = p2.x - p1.x;
            normal[1] = p2.y - p1.y;
            final double distance = Math.sqrt(normal[0] * normal[0] + normal[1] * normal[1]);
            // A bulged vertex that coincides with its successor is skipped entirely.
            if (distance == 0.0) continue;
            normal[0] /= distance;
            normal[1] /= distance;
            final double radius = 0.5 * distance / Math.sin(0.5 * angle);
            center.x = 0.5 * (p1.x + p2.x) - (radius - 0.5 * v1.getBulge() * distance) * normal[1];
            center.y = 0.5 * (p1.y + p2.y) + (radius - 0.5 * v1.getBulge() * distance) * normal[0];

            // Takes one sample per started 5 degrees: the semicircle above gives ceil(36·π/π)=36
            // samples, starting at angle π in steps of π/36. The end point is not sampled here; it
            // comes as the next vertex, or as the first vertex after close().
            final int steps = (int) Math.ceil(36.0 * Math.abs(angle) / Math.PI);
            double radian = Math.atan2(p1.y - center.y, p1.x - center.x);
            double delta = angle / steps;
            final double r = radius < 0.0 ? - radius : radius;
            final double startZ = v1.getStartWidth();
            final double endZ = v1.getEndWidth();
            // Height moves linearly from p1.z to p2.z, and the start and end parameters of each
            // sample cover its share of the change from the start width to the end width.
            final double deltaTop = (p2.z - p1.z) / steps;
            final double deltaZ = (endZ - startZ) / steps;

            for(int j = 0; j < steps; j++, radian += delta) {
                CurveVertex vertex = new CurveVertex(
                        center.x + r * Math.cos(radian),
                        center.y + r * Math.sin(radian),
                        p1.z + j * deltaTop,
                        startZ + j * deltaZ,
                        startZ + (j+1) * deltaZ,
                        center);
                // Only the first sample, at the original vertex, stays unvisited, so aligned
                // splitting cuts at original vertices and never inside an arc.
                if (j > 0) {
                    vertex.markVisited();
                }
                result.appendVertex(vertex);
            }
        }
        if (closed) result.close();
        return result;
    }

    public final Collection getVertices() {
        // A read-only view backed by the live list, so later appends show through it.
        return Collections.unmodifiableCollection(vertices);
    }

    public final Point22[] getPoints() {
        final Point22[] points = new Point22[vertices.size()];
        int index = 0;
        for (Iterator it = vertices.iterator(); it.hasNext();) {
            CurveVertex vertex = (CurveVertex) it.next();
            points[index++] = new Point22(vertex);
        }
        return points;
    }
    
    public final int getVertexCount() {
        return vertices.size();
    }
}
