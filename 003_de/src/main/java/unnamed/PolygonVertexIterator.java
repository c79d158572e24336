/*
 * Walks a doubly linked vertex chain forward from a start vertex, remembering the vertex last
 * returned so that remove can splice it out of its neighbours' links.
 */
package unnamed;

import java.util.Iterator;

/** An iterator for the PolygonVertex list.
 */
final class PolygonVertexIterator implements Iterator
{
    private PolygonVertex head;
    private PolygonVertex next;
    private PolygonVertex last;

    PolygonVertexIterator(final PolygonVertex head)
    {
        this.head = head;
        this.next = head;
    }

    public final boolean hasNext()
    {
        return (null != this.next) ? true : false;
    }

    public final Object next()
    {
        // Requires hasNext to be true; at the chain's end v is null and reading v.next throws.
        final PolygonVertex v = this.next;
        this.next = v.next;
        this.last = v;

        return v;
    }

    /**
     * Joins the neighbours of the last returned vertex around it; this.next was already advanced,
     * so iteration goes on normally.
     */
    public final void remove()
    {
        if(null != this.last.next)
            {
                this.last.next.prev = this.last.prev;
            }
        if(null != this.last.prev)
            {
                this.last.prev.next = this.last.next;
            }
    }
}
