package unnamed;

/**
 * Edge between two nodes of a contour.
 */
final class Edge {
	final Node from;
	final Node to;

	public Edge(Node from, Node to) {
		this.from = from;
		this.to = to;

		PathOps.POINT_ORDER.compare(from, to);
	}

	/**
	 * Offset along the contour; for example, index 3 at t 0.5 gives 3.5.
	 */
	public final double offsetAt(double t) {
		return this.from.getIndex() + t;
	}
}
