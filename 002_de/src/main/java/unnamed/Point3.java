/*
 * Declares a 3D point with an ORIGIN constant and point-vector arithmetic; verify runs once,
 * through verified, as the interface initializes.
 */
package unnamed;

/**
 ** A 3D point / location
 **/
public interface Point3 extends Tuple, ReadablePoint3D
{
   // Predefined constants:
   Point3 ORIGIN = new Point3Impl();

    static boolean verify()
    {
        new Point3Impl(Double.NaN, Double.NaN, Double.NaN);
        return true;
    }

    boolean verified = verify();

    // Methods, Operations:

   Point3 add(Vector3 p);
   Point3 subtract(Vector3 p);
   Vector3 vectorTo(Point3 p);
}
