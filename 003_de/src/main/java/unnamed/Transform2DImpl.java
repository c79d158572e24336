/*
 * Wraps a Transform delegate and forwards every entry getter, mapping method and concatenation to
 * it, adding lazy caches for the determinant and the inverse. Each public constructor builds a
 * fresh transform (an identity AffineMatrix2D2, or an AffineMatrix2D made from another transform
 * or from six entries) and hands it to the private constructor. That constructor reads
 * hasTranslation and the hash from the delegate once. Two wrappers are equal when their delegates
 * are.
 */
package unnamed;

import java.awt.geom.Point2D;

public final class Transform2DImpl extends AbstractTransform {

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
    public final Vector2 transform(Vector2 v) {
        return delegate.transform(v);
    }

    @Override
    public final ConcreteVector2 transform(ConcreteVector2 v) {
        return delegate.transform(v);
    }

    @Override
    public final ConcretePoint2 transform(ConcretePoint2 p) {
        return delegate.transform(p);
    }

    @Override
    public final Vector22 transform(Vector22 v) {
        return delegate.transform(v);
    }

    @Override
    public final Point22 transformPoint(Point22 p) {
        return delegate.transformPoint(p);
    }

    @Override
    public final Point22 transformPoint(Point2D p) {
        return delegate.transformPoint(p);
    }

    @Override
    public final void transformInPlace(Point22 p) {
        delegate.transformInPlace(p);
    }

    @Override
    public final AffineMatrix2D concatenate(AffineMatrix2D m) {
        return delegate.concatenate(m);
    }

    @Override
    public final Transform concatenate(Transform t) {
        return delegate.concatenate(t);
    }

    @Override
    public final void transformPoints(Point22[] points, int[] srcIndexes, int[] dstIndexes, int count) {
        delegate.transformPoints(points, srcIndexes, dstIndexes, count);
    }

    private final Transform delegate;

    /**
     * The flag marks the cache as filled, because any double, zero included, can be a real
     * determinant.
     */
    private boolean determinantCached;
    private double cachedDeterminant;
    private Transform cachedInverse;
    private final boolean hasTranslation;
    private final int hash;

    /**
     * Wraps the given object without copying it; hasTranslation and hash are read here once and
     * never refreshed.
     */
    private Transform2DImpl(Transform delegate) {
        this.delegate = delegate;
        this.hasTranslation = delegate.hasTranslation();
        this.hash = delegate.hashCode();
    }

    public Transform2DImpl() {
        this(new AffineMatrix2D2());
    }

    // The byte parameter only tells this constructor apart from the private one that wraps the transform as is.
    public Transform2DImpl(Transform transform, byte marker) {
        this(new AffineMatrix2D(transform));
    }

    /**
     * Entries go row by row, with m02 and m12 as the translation column that AffineMatrix2D2
     * reports as zero.
     */
    public Transform2DImpl(double m00, double m01, double m02,
                           double m10, double m11, double m12) {
        this(new AffineMatrix2D(m00, m01, m02, m10, m11, m12));
    }

    @Override
    public final double determinant() {
        if (!determinantCached) {
            cachedDeterminant = delegate.determinant();
            determinantCached = true;
        }

        return cachedDeterminant;
    }

    @Override
    public final Transform createInverse() {
        // A delegate whose determinant is exactly 0 is never asked for an inverse, and null is
        // returned. Otherwise the first inverse is kept and returned on every later call.
        if ((cachedInverse == null) && (determinant() != 0)) {
            cachedInverse = delegate.createInverse();
        }

        return cachedInverse;
    }

    @Override
    public final boolean hasTranslation() {
        return hasTranslation;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Objects that are not Transform2DImpl go to the superclass equals, while two wrappers
        // compare their delegates.
        if (!(o instanceof Transform2DImpl)) return super.equals(o);

        Transform2DImpl that = (Transform2DImpl) o;

        return delegate.equals(that.delegate);
    }

    @Override
    public final int hashCode() {
        // Returns the delegate's hash as taken at construction.
        return hash;
    }

    @Override
    public final String toString() {
        return delegate.toString();
    }

    @Override
    public final boolean isIdentityMatrix() {
        return delegate.isIdentityMatrix();
    }
}
