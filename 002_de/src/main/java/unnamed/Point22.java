package unnamed;

/**
 ** A 2D point / location
 **/
public interface Point22 extends Tuple, ReadablePoint2D
{
    // Predefined constants:
    Point22 ORIGIN = new Point2Impl();

    /**
     * Runs once, when the interface constants are initialized, through the verified field; it
     * always returns true.
     */
    static boolean verify()
    {
        new Point2Impl(Double.NaN, Double.NaN);
        return true;
    }

    boolean verified = verify();
}
