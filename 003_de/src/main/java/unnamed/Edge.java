package unnamed;

/**
 * Edge representation, used in {@link PolygonUtil}.<br>
 * The edge knows:<br>
 * <ul>
 *   <li>its {@link #start starting point}</li>
 *   <li>its {@link #end ending point}</li>
 * </ul>
 */
final class Edge {
    final Vertex start;
    final Vertex end;


    /**
     * Creates a new edge between two vertices
     * @param v1 the starting vertex
     * @param v2 the ending vertex
     */
    public Edge (Vertex v1, Vertex v2) {
        super();

        // Direction is kept exactly as given. Vertex decides above or below from pointOrder, and
        // indexAt adds t to start's index, so start index 3 with t 0.25 gives 3.25.
        this.start = v1;
        this.end = v2;

        // The result of this comparison is not used
        PolygonUtil.pointOrder.compare (v1, v2);
    }


    /** Adds the parameter <code>t</code> to the index of the starting vertex */
    public final double indexAt (double t) { return start.getIndex() + t; }
}
