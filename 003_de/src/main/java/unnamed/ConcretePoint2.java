package unnamed;

/** A concrete point in two dimensional space.
 */
public final class ConcretePoint2 extends AbstractPoint2 implements Point2
{
    /**
     * Runs once, on first initialization of this class, for example when Point2.ORIGIN is created;
     * the converter instances are not kept.
     */
    static
    {
        new Point2Converter();
        new VertexToPoint2Converter();
    }

    /** Internal constructor.
     */
    ConcretePoint2()
    {
        super();
    }

    /** Creates a copy of an existing point.
     * @param p the point to copy
     */
    public ConcretePoint2(final ReadablePoint2D p)
    {
        super(p);
    }

    /** Creates a point with coordinates.
     * @param x the X coordinate
     * @param y the Y coordinate
     */
    public ConcretePoint2(final double x, final double y)
    {
        super(x, y);
    }

    /** Create a string description of the point.
     * @return a string representation of this point
     */
    public final String toString()
    {
        // Brackets the coordinates, unlike the bare x,y of AbstractPoint2.toString.
        final StringBuilder sb = new StringBuilder();
        sb.append("[").append(this.x).append(",").append(this.y).append("]");
        return sb.toString();
    }

    /** Returns this point as the Point2 interface.
     * @return this point
     */
    public final Object get()
    {
        return this;
    }
}
