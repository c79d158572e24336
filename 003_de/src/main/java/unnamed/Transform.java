package unnamed;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Affine 2D transform with x' = m00*x + m01*y + m02 and y' = m10*x + m11*y + m12.
 */
public interface Transform {

    /**
     * One shared identity instance; Transform2DImpl keeps it from being changed.
     */
    static Transform IDENTITY = new Transform2DImpl();

    /**
     * Elements of the 2x3 matrix; the first digit is the row and the second the column, so getM02
     * and getM12 hold the translation.
     */
    double getM00();
    double getM01();
    double getM02();
    double getM10();
    double getM11();
    double getM12();

    Vector2 transform(Vector2 vector);

    ConcreteVector2 transform(ConcreteVector2 vector);

    ConcretePoint2 transform(ConcretePoint2 point);

    Vector22 transform(Vector22 vector);

    Point22 transformPoint(Point22 point);

    Point22 transformPoint(Point2D point);

    void transformInPlace(Point22 point);

    AffineMatrix2D transform(AffineMatrix2D matrix);

    AffineMatrix2D concatenate(AffineMatrix2D matrix);

    Transform concatenate(Transform transform);

    double scaleFactor();

    double determinant();

    default boolean isInvertible() {
        return determinant() != 0.0;
    }

    Transform createInverse();

    boolean hasTranslation();

    void transformPoints(Point22[] points, int[] xs, int[] ys, int count);

    AffineTransform toAffineTransform();

    /**
     * True only when the matrix is exactly the identity.
     */
    default boolean isIdentityMatrix() {
        return getM00() == 1 && getM01() == 0 && getM02() == 0 &&
                getM10() == 0 && getM11() == 1 && getM12() == 0;
    }

    default boolean isIdentity() {
        return isIdentityMatrix();
    }
}
