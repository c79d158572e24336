package unnamed;

import java.awt.Shape;
import java.awt.geom.IllegalPathStateException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class provides some utilitary methods for handling AWT shapes.
 */
public final class PolygonUtil {
    /**
     * This comparator is shared and stateless, ordering by y first and then by x. Edge and Vertex
     * rely on this same order.
     */
    static final Comparator pointOrder = new PointOrderComparator();


    /**
     * Converts a given shape into a flatt polygon or set of polygons.
     *
     * @param shape the shape to convert
     * @return an array of polygons
     * @throws NullPointerException
     * @throws java.awt.geom.IllegalPathStateException
     */
    public static ClosableShape[] toPolygons (Shape shape) {
        final double xLen, yLen;
        { // Get the extent of the shape bounds
            final Rectangle2D bounds = shape.getBounds2D();
            xLen = bounds.getWidth();
            yLen = bounds.getHeight();
        }

        // Flatness is 0.01% of the diagonal of the shape bounds, or 0.0001 for empty bounds
        final PathIterator i;
        // Flatness scales with the bounds diagonal; for example, 300 by 400 bounds give a diagonal
        // of 500 and a flatness of 0.05. A flattening iterator yields only MOVETO, LINETO and
        // CLOSE, so the switch needs no curve cases.
        if ((xLen > 0) || (yLen > 0)) i = shape.getPathIterator (null, Math.sqrt (xLen*xLen + yLen*yLen) * 0.0001);
        else i = shape.getPathIterator (null, 0.0001);


        final Collection output = new LinkedList();
        // Two slots suffice because flattened segments carry a single point.
        final double coords[] = new double[2];

        ClosableShape current = null;
        while (!i.isDone()) {
            switch (i.currentSegment (coords)) {
                case PathIterator.SEG_CLOSE:
                    // A close or line segment before the first moveto is rejected, because there
                    // is no polygon to extend.
                    if (current == null) throw new IllegalPathStateException ("close w/o moveto");
                    current.setClosed (true);
                    break;

                case PathIterator.SEG_LINETO:
                    if (current == null) throw new IllegalPathStateException ("lineto w/o moveto");
                    // A line segment appends its end point to the current polygon through the same
                    // moveTo call used for the polygon's first point.
                    current.moveTo (coords[0], coords[1]);
                    break;

                case PathIterator.SEG_MOVETO:
                    // The previous polygon is normalized once, just before a new one starts.
                    if (current != null) current.normalize();
                    current = Areas.newContourBuilder();
                    current.moveTo (coords[0], coords[1]);
                    // Each polygon is added at its moveto, so one made of a single point still
                    // appears in the result.
                    output.add (current);
                    break;
            }
            i.next();
        }

        // The last polygon has no following moveto to trigger normalization, so it is handled
        // here. An empty path yields an empty array.
        if (current != null) current.normalize();

        return (ClosableShape[])output.toArray (new ClosableShape[output.size()]);
    }


    /**
     * Utility method to check if two shapes interect each others
     *
     * @param poly1     the first shape to check
     * @param poly2     the second shape to check
     * @param completed unused
     * @return <code>true</code> if edges of the two shapes intersect, <code>false</code> otherwise
     */
    public static boolean intersects (ControlPointShape poly1, ControlPointShape poly2, boolean completed) {
        // Reject by bounds (simple test)
        if (poly1.size() > 1 && poly2.size() > 1 && poly1.getBounds2D().intersects(poly2.getBounds2D())) {
            // Generate a list of vertices
          final List sortedVertices = linkVertices(poly1, true);
          sortedVertices.addAll (linkVertices (poly2, true));
			    // Both shapes' vertices are swept together, ordered by y, then x.
			    Collections.sort (sortedVertices, pointOrder);

          // Edges crossing the current sweep position
          final List edges = new LinkedList();
          // edges holds the edges that the sweep position currently crosses.
          for (final Object o : sortedVertices) {
            final Vertex vertex = (Vertex) o;

            // Edges starting downward from this vertex are tested against all active edges before
            // being activated themselves.
            for (final Object aLowerEdges : vertex.getBelow()) {

              final Edge edge = (Edge) aLowerEdges;

              for (final Object edge1 : edges) {

                final Edge intersectEdge = (Edge) edge1;

                // Check for intersections
                final SegmentIntersection segSect = LineIntersector.intersect(
                        edge.start.getX(),
                        edge.start.getY(),
                        edge.end.getX() - edge.start.getX(),
                        edge.end.getY() - edge.start.getY(),
                        intersectEdge.start.getX(),
                        intersectEdge.start.getY(),
                        intersectEdge.end.getX() - intersectEdge.start.getX(),
                        intersectEdge.end.getY() - intersectEdge.start.getY()
                );
                final IntersectionPoint x;
                if ((segSect != null) && segSect.isIntersecting()) {
                  // Calculate the index for x
                  final double i0 = edge.indexAt(segSect.paramA);
                  final double i1 = intersectEdge.indexAt(segSect.paramB);
                  // Equal indices count as no crossing. For example, an edge from vertex 2 at t 0
                  // and an edge from vertex 1 at t 1 both give 2.0, which is their shared corner.
                  if (i1 != i0) {
                    x = new IntersectionPoint(
                            i1,
                            i0,
                                    edge.start.getX() + segSect.paramA*(edge.end.getX() - edge.start.getX()),
                                    edge.start.getY() + segSect.paramA*(edge.end.getY() - edge.start.getY())
                    );
                  }
                  else x = null;
                }
                else x = null;

                // Intersection found if the indices differ
                if (x != null) {
                  // Prevent intersections between siblings
                  if (intersectEdge.start.getOwner() == edge.start.getOwner()) continue;
                  // This is reached only for edges of different shapes; the first such crossing
                  // ends the search.
                  return true;
                }
              }
              // The edge is activated after its own tests, so it is never compared with itself.
              edges.add (edge);
            }
            for (final Object anUpperEdge : vertex.getAbove()) {
              final Edge edge = (Edge) anUpperEdge;
              // Edges that end at this vertex leave the active set.
              edges.remove (edge);
            }
          }
        }

        // The result is also false when either shape has fewer than two points or their bounds do
        // not overlap.
        return false;
    }

    /**
     * Returns one Vertex per point of the shape, linked into edges. With linear true, the last
     * point is connected back to the first.
     */
    private static List linkVertices (ControlPointShape shape, boolean linear) {
        // Get all points
        final Point2D points[] = shape.getPoints();

        // Generate a list of vertices
        final List vertices = new LinkedList();

        // i becomes the vertex index that Edge.indexAt adds its parameter to.
        for (int i = 0; i < points.length; i++) vertices.add (new Vertex (shape, i, points[i]));

        // Create edges
        final boolean closed = linear;
        // This throws for a shape without points; intersects calls it only when size() > 1.
        final Vertex firstVertex = (Vertex)vertices.get (0);
        Vertex lastVertex = firstVertex;
        final Iterator vertexIter = vertices.iterator();

        // The loop continues after the iterator is exhausted until lastVertex wraps back to
        // firstVertex, which creates the closing edge.
        while (vertexIter.hasNext() || (lastVertex != firstVertex)) {
            final Vertex startVertex = lastVertex;
            if (vertexIter.hasNext()) lastVertex = (Vertex)vertexIter.next();
            else if (closed || shape.isClosed()) lastVertex = firstVertex;
            else return vertices;

            final Edge edge = new Edge (startVertex, lastVertex);
            startVertex.setNextEdge (edge);
            // Each edge is registered at both ends, so each vertex sorts it into its above or
            // below list.
            lastVertex.setPrevEdge (edge);
        }

        return vertices;
    }
} // PolygonUtil
