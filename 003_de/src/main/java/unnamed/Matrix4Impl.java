/*
 * Wraps a copy of a Transform2 and forwards every entry getter and transform call to it, adding
 * lazy caches for the determinant and the inverse. The affine flag and the hash code are read from
 * the source transform once, at construction, and equality compares the wrapped delegates. A call
 * to invert first fills the determinant cache and asks the delegate for an inverse only when that
 * determinant is nonzero, so the two caches fill in that order.
 */
package unnamed;

public final class Matrix4Impl extends AbstractTransform4 {

    @Override
    public final double getM00() {
        return delegate.getM00();
    }

    @Override
    public final double getM01() {
        return delegate.getM01();
    }

    @Override
    public final double getM02() {
        return delegate.getM02();
    }

    @Override
    public final double getM03() {
        return delegate.getM03();
    }

    @Override
    public final double getM10() {
        return delegate.getM10();
    }

    @Override
    public final double getM11() {
        return delegate.getM11();
    }

    @Override
    public final double getM12() {
        return delegate.getM12();
    }

    @Override
    public final double getM13() {
        return delegate.getM13();
    }

    @Override
    public final double getM20() {
        return delegate.getM20();
    }

    @Override
    public final double getM21() {
        return delegate.getM21();
    }

    @Override
    public final double getM22() {
        return delegate.getM22();
    }

    @Override
    public final double getM23() {
        return delegate.getM23();
    }

    @Override
    public final double getM30() {
        return delegate.getM30();
    }

    @Override
    public final double getM31() {
        return delegate.getM31();
    }

    @Override
    public final double getM32() {
        return delegate.getM32();
    }

    @Override
    public final double getM33() {
        return delegate.getM33();
    }

    @Override
    public final Vector3 transformVector3(Vector3 v) {
        return delegate.transformVector3(v);
    }

    @Override
    public final Point3 transformMatrix(Point3 p) {
        return delegate.transformMatrix(p);
    }

    @Override
    public final Point3 transformMatrixFromSource(Point2 p) {
        return delegate.transformMatrixFromSource(p);
    }

    @Override
    public final Vector32 transformVector(Vector32 v) {
        return delegate.transformVector(v);
    }

    @Override
    public final Point33 transformPoint(Point33 p) {
        return delegate.transformPoint(p);
    }

    @Override
    public final Point33 transformPoint2D(Point22 p) {
        return delegate.transformPoint2D(p);
    }

    @Override
    public final Vector4 transformRect(Vector4 vector) {
        return delegate.transformRect(vector);
    }

    @Override
    public final void transformInPlace(Vector4 vector) {
        delegate.transformInPlace(vector);
    }

    @Override
    public final TransformMatrix4 transformQuad(TransformMatrix4 matrix) {
        return delegate.transformQuad(matrix);
    }

    @Override
    public final Transform2 concatenate(Transform2 transform) {
        return delegate.concatenate(transform);
    }

    @Override
    public final void transformPoints(Point33[] points, int[] srcIndexes, int[] dstIndexes, double[] weights, int count) {
        delegate.transformPoints(points, srcIndexes, dstIndexes, weights, count);
    }

    @Override
    public final double[] toArray() {
        return delegate.toArray();
    }

    @Override
    public final void transformInPlace(Vector32 v) {
        delegate.transformInPlace(v);
    }

    @Override
    public final void transformInPlace(Point33 p) {
        delegate.transformInPlace(p);
    }

    /**
     * Holds the result of transform.copy() taken at construction. The field is final and this
     * class never hands it out.
     */
    private final Transform2 delegate;

    /**
     * A separate flag is needed because every double, including 0 and NaN, can be a real
     * determinant, so no value of cachedDeterminant could mean "not yet computed".
     */
    private boolean determinantCached;
    private double cachedDeterminant;
    /**
     * Stays null for a singular matrix, so invert keeps returning null, while the cached
     * determinant keeps each repeated check cheap.
     */
    private Transform2 cachedInverse;
    private final boolean affine;
    private final int hash;

    /**
     * Defaults to a copy of Transform2.IDENTITY.
     */
    public Matrix4Impl() {
        this(Transform2.IDENTITY);
    }

    /**
     * affine and hash are taken from the argument, not from its copy, and are never updated. Every
     * later call reads the copy.
     */
    public Matrix4Impl(Transform2 transform) {
        delegate = transform.copy();
        affine = transform.isAffine();
        hash = transform.hashCode();
    }


    public Matrix4Impl(double m00, double m01, double m02, double m03,
                       double m10, double m11, double m12, double m13,
                       double m20, double m21, double m22, double m23,
                       double m30, double m31, double m32, double m33) {
        // Arguments go row by row, mRC being row R, column C, matching the getters. They are built
        // into a TransformMatrix4 that the main constructor then copies.
        this(new TransformMatrix4(m00, m01, m02, m03,
                m10, m11, m12, m13,
                m20, m21, m22, m23,
                m30, m31, m32, m33));
    }

    @Override
    public final double getDeterminant() {
        if (!determinantCached) {
            cachedDeterminant = delegate.getDeterminant();
            determinantCached = true;
        }

        return cachedDeterminant;
    }

    @Override
    public final Transform2 invert() {
        // The determinant is checked first so that a singular delegate is never asked for an
        // inverse. A nonzero determinant fills cachedInverse once, and later calls return that
        // same object.
        if ((cachedInverse == null) && getDeterminant() != 0) {
            cachedInverse = delegate.invert();
        }

        return cachedInverse;
    }

    @Override
    public final boolean isAffine() {
        return affine;
    }

    /**
     * Returns the hash read from the source transform at construction, rather than recomputing it
     * from the delegate.
     */
    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // An object that is not a Matrix4Impl is handed to the delegate's own equals, while two
        // wrappers compare their delegates.
        if (!(o instanceof Matrix4Impl)) return delegate.equals(o);

        Matrix4Impl that = (Matrix4Impl) o;

        return delegate.equals(that.delegate);
    }

    @Override
    public final String toString() {
        return delegate.toString();
    }

    @Override
    public final boolean isInvertible() {
        return delegate.isInvertible();
    }

    /**
     * Returns this instance instead of a new one; the delegate is final and private.
     */
    @Override
    public final Transform2 copy() {
        return this;
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
