package unnamed;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A vertex referenced by a shape in {@link PolygonUtil}.
 */
final class Vertex extends Point2D.Double {
    /**
     * This is the position in the owner's point array; Edge.indexAt builds on it.
     */
    private int index;
    /**
     * intersects compares owners by identity to skip pairs of edges from one shape.
     */
    private ControlPointShape owner;

    /** Edges above */
    private List above = null;

    /** Edges below */
    private List below = null;

    /** Edge behind */
    private Edge prevEdge;

    /** Edge ahead */
    private Edge nextEdge;

    /**
     * Creates a new Vertex by a given x- and y-coordinate
     * @param index the index of this vertex in the shape
     */
    private Vertex (ControlPointShape shape, int index, double x, double y) {
        super (x, y);

        this.owner = shape;
        this.index = index;
    }


    /**
     * Creates a new Vertex by a given point.
     * @param pt the point to initialize the vertex with
     * @param index the index of this vertex in <code>shape</code>
     * @see #Vertex(ControlPointShape, int, double, double)
     */
    public Vertex (ControlPointShape shape, int index, Point2D pt) { this (shape, index, pt.getX(), pt.getY()); }


    /**
     * Adds an edge to the top list
     * @param above the edge to add
     */
    private void addAbove (Edge above) {
        // The list is created on first use; until then, getAbove returns an empty list.
        if (this.above == null) this.above = new LinkedList();
        this.above.add (above);
    }


    /**
     * Removes an edge from the top list
     * @param above the edge to remove
     */
    private void removeAbove (Edge above) {
        // Nothing happens if the list was never created.
        if (this.above != null) this.above.remove (above);
    }


    /**
     * Adds an edge to the bottom list
     * @param below the edge to add
     */
    private void addBelow (Edge below) {
        if (this.below == null) this.below = new LinkedList();
        this.below.add (below);
    }


    /**
     * Removes an edge from the bottom list
     * @param below the edge to remove
     */
    private void removeBelow (Edge below) {
        if (this.below != null) this.below.remove (below);
    }


    /**
     * Sets the edge that preceeds this vertex
     * @param prev the edge to set as direct predecessor
     */
    public final void setPrevEdge (Edge prev) {
        // Check if there was a previous edge
        if (prevEdge != null) {
            // Remove the previous link
            if (PolygonUtil.pointOrder.compare (this, prevEdge.start) >= 0) removeAbove (prevEdge);
            else removeBelow (prevEdge);
        }

        // The old edge was removed above using the same comparison that added it; both must stay
        // alike or a stale edge remains. A result of >= 0 files the edge as above, so coincident
        // points count as above.
        prevEdge = prev;

        // Add the edge as upper or lower edge of this vertex
        if (PolygonUtil.pointOrder.compare (this, prev.start) >= 0) addAbove (prev);
        else addBelow (prev);
    }


    /**
     * Sets the edge that succeeds this vertex
     * @param next the edge to set as direct successor
     */
    public final void setNextEdge (Edge next) {
        // Check if there was a next edge
        if (nextEdge != null) {
            // Remove the next link
            if (PolygonUtil.pointOrder.compare (this, nextEdge.end) >= 0) removeAbove (nextEdge);
            else removeBelow (nextEdge);
        }

        // The same rule as setPrevEdge applies, measured against the edge's end instead of its
        // start.
        nextEdge = next;

        // Add the edge as upper or lower edge of this vertex
        if (PolygonUtil.pointOrder.compare (this, next.end) >= 0) addAbove (next);
        else addBelow (next);
    }


    /** @return the edges above this point */
    public final List getAbove() {
        // When set, the live internal list is returned, so changes through it affect this vertex;
        // the empty fallback is immutable.
        if (this.above != null) return above; else return Collections.emptyList();
    }


    /** @return the edges below this point */
    public final List getBelow() {
        // When set, the live internal list is returned; the empty fallback is immutable.
        if (this.below != null) return below; else return Collections.emptyList();
    }


    /**
     * Gets the shape that referenced this vertex
     *
     * @return the shape which created this vertex
     */
    public final ControlPointShape getOwner() { return owner; }


    /** {@inheritDoc} */
    public final Object clone() { return new Vertex (owner, index, getX(), getY()); }


    /** Gets the index of this vertex */
    public final int getIndex() { return index; }
}
