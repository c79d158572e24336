package unnamed;

/** A converter that creates Point2 instances for existing polygon vertices.
 */
final class VertexToPoint2Converter implements Function
{
    /** Converts an object to a Point2.
     * @param o the object to convert
     * @return the point representing the object
     */
    public final Object apply(final Object o)
    {
        // Input must be a non-null PolygonVertex; the point copies only its coordinates, not its
        // links.
        final PolygonVertex v = (PolygonVertex)o;
        return new ConcretePoint2(v.x, v.y);
    }
}
