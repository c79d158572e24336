/*
 * A polygon point list with a closed flag that the polyline interface reports; clone goes through
 * the private copy constructor, which takes both the points and the closed flag of the source.
 */
package unnamed;

import de.torrino.geom.PolylineShape;

/**
 * ClosedPolylineShape: polyline which may be closed
 *
 */
public final class ClosedPolylineShape extends PolygonBase
    implements PolylineShape, Cloneable
{
    private boolean closed;

    public ClosedPolylineShape()
    {
    }

    public ClosedPolylineShape(final int capacity)
    {
        super(capacity);
    }

    private ClosedPolylineShape(final PolygonBase other)
    {
        super(other);
        closed = other.isClosed();
    }

    public final boolean isClosed()
    {
        return closed;
    }

    public final void setClosed(final boolean closed)
    {
        this.closed = closed;
    }

    public final Object clone()
    {
        return new ClosedPolylineShape(this);
    }
}
