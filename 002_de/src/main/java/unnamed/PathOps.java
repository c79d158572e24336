/*
 * Flattens shapes into polyline contours and tests whether two contours cross. flatten reads a
 * flattening iterator of the shape, starting a contour at each moveto and marking it closed on
 * close. hasCrossing turns both contours into nodes and edges, sorts all nodes by POINT_ORDER and
 * sweeps them, keeping a list of active edges. Each down edge of a node is tested against every
 * active edge by solving the two segments' parametric line equations, and a hit between edges of
 * different contours ends the search.
 */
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
 * Helper class for more advanced path operations.
 *
 */
public final class PathOps {
	/**
	 * Shared by the node sort here and by Node's up/down filing, so both agree on sweep order.
	 */
	static final Comparator POINT_ORDER = new PointComparator();

	/**
	 * Flattens the given shape into an array of contours.
	 */
	public static ClosableContour[] flatten(Shape shape) {
		// Flatness scales with the bounds diagonal: bounds 30 by 40 give diagonal 50 and flatness
		// 0.005; zero-size bounds keep 0.0001.
		double MAX_HFLATNESS = 0.0001;
		double hfl = MAX_HFLATNESS;
		PathIterator pi;
		Shape s = shape;
		Rectangle2D bounds = s.getBounds2D();

		double w = bounds.getWidth();
		double h = bounds.getHeight();

		if (w > 0d || h > 0d) {
			double diag = Math.sqrt(w * w + h * h);
			hfl = diag * MAX_HFLATNESS;
		}

		// A flattened iterator yields only moveto, lineto and close, each with at most one point,
		// so two coordinates suffice.
		pi = s.getPathIterator(null, hfl);

		double[] coords = new double[2];
		ClosableContour contour = null;
		Collection<ClosableContour> contours = new LinkedList<ClosableContour>();
		while (!pi.isDone()) {
			switch (pi.currentSegment(coords)) {
				case PathIterator.SEG_MOVETO:
					// The previous contour is finished before a new one starts; the last one is
					// finished after the loop.
					if (null != contour) contour.finish();

					contour = ClipState.createContour();
					// The start point goes in through lineTo, as the contour's first point.
					contour.lineTo(coords[0], coords[1]);

					contours.add(contour);
					break;

				case PathIterator.SEG_LINETO:
					if (null == contour) throw new IllegalPathStateException("lineto w/o moveto");
					contour.lineTo(coords[0], coords[1]);
					break;

				case PathIterator.SEG_CLOSE:
					if (null == contour) throw new IllegalPathStateException("close w/o moveto");
					// Close only sets the flag and adds no point.
					contour.setClosed(true);
					break;
			}

			pi.next();
		}

		if (null != contour) contour.finish();

		return contours.toArray(new ClosableContour[contours.size()]);
	}

	public static boolean hasCrossing(Contour a, Contour b, boolean ignoreTouching) {
		// Do they overlap?
		if (a.size() > 1 && b.size() > 1 &&
			a.getBounds2D().intersects(b.getBounds2D())) {
			// Convert to edges...
			List<Node> nodes = collectNodes(a, true);

			nodes.addAll(collectNodes(b, true));

			// Ascending y, then x, so the sweep visits nodes top to bottom.
			Collections.sort(nodes, POINT_ORDER);

			Collection<Edge> edges = new LinkedList<Edge>();

			for (Node node : nodes) {
				// Down Edges
				for (Edge downEdge : (List<Edge>) node.getDownEdges()) {
					for (Edge edge : (List<Edge>) edges) {
						Intersection intersection = null;
						Crossing params = null;
						double DDx = downEdge.to.getX() - downEdge.from.getX();
						double DDy = downEdge.to.getY() - downEdge.from.getY();
						double EDx = edge.to.getX() - edge.from.getX();
						double EDy = edge.to.getY() - edge.from.getY();

						// Cross product of the two directions; zero for parallel or collinear
						// edges, which are never reported.
						double denominator = DDx * EDy - DDy * EDx;

						if (denominator != 0) {
							double DEx = edge.from.getX() - downEdge.from.getX();
							double DEy = edge.from.getY() - downEdge.from.getY();

							params = new Crossing();
							// t runs along downEdge and u along edge; for (0,0)-(2,2) against
							// (0,2)-(2,0) the denominator is -8 and t and u are both 0.5, the
							// point (1,1).
							params.t = (DEx * EDy - DEy * EDx) / denominator;
							params.u = (DEx * DDy - DEy * DDx) / denominator;
						}

						if (null != params &&
							params.t >= 0 && params.t <= 1d &&
							params.u >= 0 && params.u <= 1d &&
							!(ignoreTouching && (params.t == 0 || params.t == 1d || params.u == 0 || params.u == 1d))) {
							// Offset is the start node's index plus t, so index 2 with t 0.5 gives
							// 2.5.
							double index = downEdge.offsetAt(params.t);
							double index2 = edge.offsetAt(params.u);

							// Don't match ends of edges.
							if (index2 != index) intersection = new Intersection(index2, index,
								downEdge.from.getX() + params.t * (downEdge.to.getX() - downEdge.from.getX()),
								downEdge.from.getY() + params.t * (downEdge.to.getY() - downEdge.from.getY()));
						}

						if (null != intersection) {
							// Only a crossing between different contours counts.
							if (edge.from.getOwner() != downEdge.from.getOwner()) {
								return true;
							}
						}
					}

					// Added only after testing, so an edge is never compared with itself.
					edges.add(downEdge);
				}

				// Up Edges
				for (Edge upEdge : (List<Edge>) node.getUpEdges()) edges.remove(upEdge);
			}
		} else {
			// No overlapping bounds
			return false;
		}

		return false;
	}

	/**
	 * Makes one node per point, its index equal to the point's position, and links each node to
	 * the next by an edge set as the next edge of one and the previous edge of the other. Once the
	 * points run out, the last node is linked back to the head when closing is asked for or the
	 * contour is closed, which ends the loop; otherwise it breaks.
	 */
	private static List collectNodes(Contour contour, boolean isClosed) {
		List<Node> nodes = new LinkedList<Node>();
		Point2D[] points = contour.getPoints();

		for (int i = 0; i < points.length; ++i) nodes.add(new Node(contour, i, points[i]));

		Node head = nodes.get(0);
		Node current = head;
		Node previous;

		Iterator<Node> iterator = nodes.iterator();

		// Link each node to the next one by an edge.
		while (iterator.hasNext() || current != head) {
			previous = current;

			if (iterator.hasNext()) {
				current = iterator.next();
			} else {
				if (!isClosed && !contour.isClosed()) break;

				// Close the ring.
				current = head;
			}

			// Forward edge.
			Edge fe = new Edge(previous, current);

			previous.setNextEdge(fe);

			// Reverse edge.
			current.setPrevEdge(fe);
		}

		return nodes;
	}
}
