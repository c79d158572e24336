package unnamed;

/** A converter that creates ConcretePoint2 instances for 2D points that aren't
 * ConcretePoint2 instances already.
 */
final class Point2Converter implements Function
{
    /** Converts an object to a Point2.
     * @param o the object to convert
     * @return the point representing the object, or null if the object is null
     */
    public final Object apply(final Object o)
    {
        Point2 result;

        // Casting null succeeds, so null input returns null; any other object that is not a
        // ReadablePoint2D throws ClassCastException.
        final ReadablePoint2D p = (ReadablePoint2D)o;
        if(null != p)
            {
                if(p instanceof ConcretePoint2)
                    {
                        // Returned without copying; its coordinates are final, so sharing it
                        // cannot change it.
                        result = (ConcretePoint2)p;
                    }
                else
                    {
                        result = new ConcretePoint2(p);
                    }
            }
        else
            {
                result = null;
            }

        return result;
    }
}
