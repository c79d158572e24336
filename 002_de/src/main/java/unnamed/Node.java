/*
 * A contour point at a fixed index that files its edges into up and down lists by comparing itself
 * with the edge's other end under POINT_ORDER. Setting a new previous or next edge first pulls the
 * old one out of the list it went into. hasCrossing's sweep adds a node's down edges on reaching
 * it and drops its up edges.
 */
package unnamed;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

final class Node extends Point2D.Double {
	private int index;
	private Contour owner;
	private Edge prevEdge, nextEdge;
	/**
	 * Null until the first edge arrives; the getters return an empty list meanwhile.
	 */
	private List upEdges = null, downEdges = null;

	private Node(Contour owner, int index, double x, double y) {
		super(x, y);

		this.owner = owner;
		this.index = index;
	}

	public Node(Contour owner, int index, Point2D point) {
		this(owner, index, point.getX(), point.getY());
	}

	private void addUpEdge(Edge e) {
		if (null == upEdges) upEdges = new LinkedList();

		upEdges.add(e);
	}

	private void removeUpEdge(Edge e) {
		if (null != upEdges) upEdges.remove(e);
	}

	private void addDownEdge(Edge e) {
		if (null == downEdges) downEdges = new LinkedList();

		downEdges.add(e);
	}

	private void removeDownEdge(Edge e) {
		if (null != downEdges) downEdges.remove(e);
	}

	/**
	 * The edge is up when its from end sorts at or before this node, so the sweep meets this node
	 * last; node (0,5) with from (0,2) gives dy 3, compare 1, up.
	 */
	public final void setPrevEdge(Edge e) {
		if (null != prevEdge) {
			if (0 <= PathOps.POINT_ORDER.compare(this, prevEdge.from)) removeUpEdge(prevEdge);
			else removeDownEdge(prevEdge);
		}

		prevEdge = e;

		if (0 <= PathOps.POINT_ORDER.compare(this, e.from)) addUpEdge(e);
		else addDownEdge(e);
	}

	/**
	 * Same rule using the edge's to end; an edge whose ends coincide compares 0 and counts as up.
	 */
	public final void setNextEdge(Edge e) {
		if (null != nextEdge) {
			if (0 <= PathOps.POINT_ORDER.compare(this, nextEdge.to)) removeUpEdge(nextEdge);
			else removeDownEdge(nextEdge);
		}

		nextEdge = e;

		if (0 <= PathOps.POINT_ORDER.compare(this, e.to)) addUpEdge(e);
		else addDownEdge(e);
	}

	public final List getUpEdges() {
		if (null != upEdges) return upEdges;
		else return Collections.emptyList();
	}

	public final List getDownEdges() {
		if (null != downEdges) return downEdges;
		else return Collections.emptyList();
	}

	public final Contour getOwner() {
		return owner;
	}

	/**
	 * The clone keeps owner, index and coordinates but no edges.
	 */
	@Override
	public final Object clone() {
		return new Node(owner, index, this.getX(), this.getY());
	}

	public final int getIndex() {
		return index;
	}
}
