/*
 * Declares a complex-number interface whose zero, one and i constants are Point2D2 instances;
 * verify runs once, through the verified field, when the interface initializes.
 */
package unnamed;

/**
 ** A complex number.
 **/

public interface Complex extends Tuple, ReadablePoint2D
{
   // Constants:
   Complex ZERO = new Point2D2();
   Complex ONE = new Point2D2(1, 0);
   Complex I = new Point2D2(0, 1);

    static boolean verify()
    {
        new Point2D2(-1, 0);
        new Point2D2(0, -1);
        new Point2D2(Double.NaN, Double.NaN);
        return true;
    }

    boolean verified = verify();

   // Other methods:
    double getImaginary();
    Complex multiply(Complex p);
    Complex scale(double s);
}
