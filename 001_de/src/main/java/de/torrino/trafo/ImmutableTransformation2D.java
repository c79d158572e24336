/*
 * Wraps a Transformation2D delegate and forwards every getter, mult and transform call to it,
 * declaring no setters of its own. Public constructors build a new Matrix3X2 (or an identity
 * Matrix2X2) as the delegate; hasTranslation and the hash are read once at construction, while the
 * determinant and inverse are computed on first request and cached. The transform methods change
 * their argument, not this transformation.
 */
package de.torrino.trafo;

/**
 * A (somewhat) immutable 2D transformation, sometimes also called an affine
 * transformation.
 * @see Transformation2D
 *
 * <p>
 * To make the transformation more efficient, it will only compute values
 * once (like determinant).
 */
public final class ImmutableTransformation2D extends AbstractBasicTransformation2D {

    private final Transformation2D delegate;
    /**
     * Separate flag because 0.0 is both the field's default and a legitimate determinant.
     */
    private boolean determinantCached;
    private double determinant;
    /**
     * Stays null until a nonsingular inverse is computed; for a singular delegate getInverse
     * returns null each time without asking the delegate.
     */
    private Transformation2D inverse;
    private final boolean translation;
    private final int hash;

    /**
     * The unused boolean only tells this constructor apart from the public one taking a
     * Transformation2D, which wraps its argument in a Matrix3X2 instead of using it directly.
     */
    private ImmutableTransformation2D(Transformation2D delegate, boolean dummy) {
        this.delegate = delegate;
        this.translation = delegate.hasTranslation();
        this.hash = delegate.hashCode();
    }

    /**
     * Creates an identity transformation.
     */
    public ImmutableTransformation2D() {
        this(new Matrix2X2(), false);
    }

    public ImmutableTransformation2D(Transformation2D trafo) {
        this(new Matrix3X2(trafo), false);
    }

    public ImmutableTransformation2D(double xx, double xy, double xw,
                                     double yx, double yy, double yw)
    {
        this(new Matrix3X2(xx, xy, xw, yx, yy, yw), false);
    }

    /**
    * Constructs a 2D Transformation from a 3D transformation.
    * @param trafo the 3D transformation
     * @see Matrix3X2
    */
    public ImmutableTransformation2D(Transformation3D trafo) {
        this(new Matrix3X2(trafo), false);
    }

    public final double getXX() {
        return delegate.getXX();
    }

    public final double getXY() {
        return delegate.getXY();
    }

    public final double getXW() {
        return delegate.getXW();
    }

    public final double getYX() {
        return delegate.getYX();
    }

    public final double getYY() {
        return delegate.getYY();
    }

    public final double getYW() {
        return delegate.getYW();
    }

    public final Vector2D mult(Vector2D v) {
        return delegate.mult(v);
    }

    public final void transform(Vector2D v) {
        delegate.transform(v);
    }

    public final Point2D mult(Point2D p) {
        return delegate.mult(p);
    }

    public final void transform(Point2D p) {
        delegate.transform(p);
    }

    public final HomogeneousCoordinate2D mult(HomogeneousCoordinate2D p) {
        return delegate.mult(p);
    }

    public final void transform(HomogeneousCoordinate2D p) {
        delegate.transform(p);
    }

    public final Matrix3X2 mult(Matrix3X2 right) {
        return delegate.mult(right);
    }

    public final Transformation2D mult(Transformation2D right) {
        return delegate.mult(right);
    }

    public final void transform(Point2D[] pnts, int[] startIdx, int[] lengthIdx,
                                int num)
    {
        delegate.transform(pnts, startIdx, lengthIdx, num);
    }

    public final double getDeterminant() {
        if (!determinantCached) {
            determinant = delegate.getDeterminant();
            determinantCached = true;
        }
        return determinant;
    }

    public final Transformation2D getInverse() {
        // A cached inverse skips the test entirely, and a zero determinant keeps the delegate's
        // getInverse from being called.
        if (inverse == null && getDeterminant() != 0.0) {
            inverse = delegate.getInverse();
        }
        return inverse;
    }

    public final boolean hasTranslation() {
        return this.translation;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Objects of other types, including plain matrices, go to the superclass comparison; two
        // wrappers compare their delegates.
        if (!(o instanceof ImmutableTransformation2D)) {
            return super.equals(o);
        }

        ImmutableTransformation2D mt = (ImmutableTransformation2D)o;
        return delegate.equals(mt.delegate);
    }

    /**
     * Fixed at construction from the delegate's hash, so it is not recomputed per call.
     */
    public final int hashCode() {
        return this.hash;
    }

    public final String toString() {
        return delegate.toString();
    }
}
