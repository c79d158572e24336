/*
 * Contract for a transform read as a 4x4 matrix through sixteen entry getters. It is applied to 2D
 * and 3D points and vectors, either into new objects or in place. It also builds products,
 * inverses and copies, and exposes one shared identity instance.
 */
package unnamed;

public interface Transform2 {

    
    /**
     * Shared identity instance, built once when the interface is initialised.
     */
    static Transform2 IDENTITY = createIdentity();
    
    static Transform2 createIdentity() {
        // the equality and converter instances are created but not kept
        new TransformEquality();
        new TransformConverter();
        return new IdentityTransform();
    }
    
    /**
     * Entry names give the row first, then the column, matching the row-major order the
     * implementations use in toArray.
     */
    double getM00();
    double getM01();
    double getM02();
    double getM03();
    double getM10();
    double getM11();
    double getM12();
    double getM13();
    double getM20();
    double getM21();
    double getM22();
    double getM23();
    double getM30();
    double getM31();
    double getM32();
    double getM33();
    
    Vector3 transformVector3(final Vector3 vector);
    
    Point3 transformMatrix(Point3 point);
    
    Point3 transformMatrixFromSource(Point2 point);
    
    Vector32 transformVector(Vector32 vector);
    
    Point33 transformPoint(Point33 point);

    Point33 transformPoint2D(Point22 point);
    
    Transform2 concatenate(Transform2 transform);
    
    Vector4 transformRect(Vector4 vector);
    
    void transformInPlace(Vector4 vector);

    TransformMatrix4 transformQuad(final TransformMatrix4 matrix);

    void transformPoints(final Point33[] points, final int[] xs, final int[] ys, final double[] zs, final int count);
    
    double[] toArray();
    
    void transformInPlace(final Vector32 vector);
    
    void transformInPlace(final Point33 point);
    
    double getDeterminant();

    boolean isAffine();
    
    Transform2 invert();
    
    boolean isInvertible();
    
    Transform2 copy();
}
