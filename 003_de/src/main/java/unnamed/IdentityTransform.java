/*
 * Implements the identity 4x4 transform with no state. Every getter returns the identity entry,
 * each mapping method returns a new object built from its argument, and the in-place methods
 * change nothing. Since no instance holds data, copy, clone and invert return this same instance.
 */
package unnamed;

final class IdentityTransform extends AbstractTransform4 {
    public final double getM00() {
        return 1.0;
    }

    public final double getM01() {
        return 0.0;
    }

    public final double getM02() {
        return 0.0;
    }

    public final double getM03() {
        return 0.0;
    }

    public final double getM10() {
        return 0.0;
    }

    public final double getM11() {
        return 1.0;
    }

    public final double getM12() {
        return 0.0;
    }

    public final double getM13() {
        return 0.0;
    }

    public final double getM20() {
        return 0.0;
    }

    public final double getM21() {
        return 0.0;
    }

    public final double getM22() {
        return 1.0;
    }

    public final double getM23() {
        return 0.0;
    }

    public final double getM30() {
        return 0.0;
    }

    public final double getM31() {
        return 0.0;
    }

    public final double getM32() {
        return 0.0;
    }

    public final double getM33() {
        return 1.0;
    }

    public final Vector3 transformVector3(final Vector3 vector) {
        return new Vector33(vector);
    }

    public final Point3 transformMatrix(final Point3 point) {
        return new Point32(point);
    }

    public final Point3 transformMatrixFromSource(final Point2 point) {
        return new Point32(point);
    }

    public final Vector32 transformVector(final Vector32 vector) {
        return new Vector32(vector);
    }

    public final Point33 transformPoint(final Point33 point) {
        return new Point33(point);
    }

    public final Point33 transformPoint2D(final Point22 point) {
        return new Point33(point);
    }

    /**
     * Identity times the argument is the argument itself, so it is returned as is rather than
     * copied; null yields this instance.
     */
    public final Transform2 concatenate(final Transform2 transform2) {
        if (transform2 == null) {
            return this;
        }
        return transform2;
    }

    public final Vector4 transformRect(final Vector4 vector) {
        return new Vector4(vector);
    }

    /**
     * The identity leaves the argument unchanged, so this method and the other transformInPlace
     * overloads do nothing.
     */
    public final void transformInPlace(final Vector4 vector4) {
    }

    public final TransformMatrix4 transformQuad(final TransformMatrix4 matrix4) {
        return new TransformMatrix4(matrix4);
    }

    /**
     * Walks indices n - 1 down to 0, so n <= 0 writes nothing. The int cast truncates x and y
     * toward zero, so 2.9 becomes 2 and -2.9 becomes -2, while z is copied as it is.
     */
    public final void transformPoints(final Point33[] array, final int[] x, final int[] y, final double[] z, int n) {
        while (--n >= 0) {
            x[n] = (int)array[n].x;
            y[n] = (int)array[n].y;
            z[n] = array[n].z;
        }
    }

    public final double[] toArray() {
        return new double[] { 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0 };
    }

    public final void transformInPlace(final Vector32 vector3) {
    }

    public final void transformInPlace(final Point33 point33) {
    }

    public final double getDeterminant() {
        return 1.0;
    }

    public final boolean isAffine() {
        return false;
    }

    public final Transform2 invert() {
        return this;
    }

    public final boolean isInvertible() {
        return true;
    }

    public final Transform2 copy() {
        return this;
    }

    protected final Object clone() {
        return this;
    }
}
