package unnamed;

/** A point in two dimensional space.
 */
public interface Point2 extends ValueSupplier, ReadablePoint2D
{
    /** The origin.
     */
    static final Point2 ORIGIN = new ConcretePoint2();

    /**
     * Runs checkInit once during interface initialization; the NaN point it builds is discarded.
     */
    static final boolean initialized = checkInit();

    static boolean checkInit()
    {
        // create a point with invalid coordinates
        new ConcretePoint2(Double.NaN, Double.NaN);

        return true;
    }
}
