package unnamed;

import java.util.Iterator;

/** An iterator for the PolygonVertex list.
 */
final class PolygonVertexIterator implements Iterator
{
    private PolygonVertex head;
    private PolygonVertex next;

    PolygonVertexIterator(final PolygonVertex head)
    {
        this.head = head;
        // Iteration starts at the given vertex and follows next links only.
        this.next = head;
    }

    public final boolean hasNext()
    {
        return (null != this.next) ? true : false;
    }

    public final Object next()
    {
        final Object o;

        // Callers must check hasNext first; past the end, v.next throws NullPointerException.
        final PolygonVertex v = this.next;
        this.next = v.next;
        o = v;

        return o;
    }

    public final void remove()
    {
        if(null != this.next.next)
            {
                this.next.next.prev = this.next.prev;
            }
        if(null != this.next.prev)
            {
                this.next.prev.next = this.next.next;
            }
    }
}
