package unnamed;

import java.util.Iterator;

/** A vertex for our poligon definition.
 */
final class PolygonVertex implements Iterable
{
    /** The X coordinate of the vertex.
     */
    final double x;

    /** The Y coordinate of the vertex.
     */
    final double y;

    /** The next vertex.
     */
    PolygonVertex next;

    /** The previous vertex.
     */
    PolygonVertex prev;

    private PolygonVertex(final double x, final double y)
    {
        this.x = x;
        this.y = y;
    }

    /** Removes the vertex from the polygon depending on the turn direction at this vertex.
     * @param isConvex if set, then vertices with a non-positive cross product are removed, otherwise vertices with a non-negative one
     * @return true if a vertex has been removed, false if not
     */
    public final boolean removeIfConcave(final boolean isConvex)
    {
        boolean vertexRemoved;

        // End vertices of an open list lack a neighbour and are never removed.
        if(null != this.prev && null != this.next)
            {
                final double vx0 = this.x - this.prev.x;
                final double vy0 = this.y - this.prev.y;
                final double vx1 = this.next.x - this.x;
                final double vy1 = this.next.y - this.y;
                // z is the cross product of incoming and outgoing edge: prev (0,0), this (1,0),
                // next (1,1) gives z = 1, a left turn.
                final double z = vx0 * vy1 - vy0 * vx1;

                // Collinear vertices (z = 0) are removed in both modes.
                if((isConvex) ? (z > 0.0) : (z < 0.0))
                    {
                        vertexRemoved = false;
                    }
                else
                    {
                        // unlink this vertex from its neighbours
                        this.prev.next = this.next;
                        // The removed vertex keeps its own prev and next links.
                        this.next.prev = this.prev;
                        vertexRemoved = true;
                    }
            }
        else
            {
                vertexRemoved = false;
            }

        return vertexRemoved;
    }

    /** Returns the last vertex in the list.
     * @return the last vertex in the list
     */
    public final PolygonVertex last()
    {
        PolygonVertex v = this;
        // The list must end with a null next; a cycle would never terminate.
        for(; null != v.next; v = v.next)
            {
            }
        return v;
    }

    /** Returns an iterator for this vertex list.
     * @return an iterator instance that starts with this vertex
     */
    public final Iterator iterator()
    {
        return new PolygonVertexIterator(this);
    }
}
