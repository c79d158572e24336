package de.torrino.trafo;

import java.awt.geom.AffineTransform;

/**
 * Implements every operation through the six getters of the 2x3 affine matrix [XX XY XW; YX YY
 * YW], where XW and YW form the translation column.
 */
public abstract class AbstractBasicTransformation2D implements Transformation2D {
    /**
     * Checks whether the matrices of two {@link Transformation2D Transformation2Ds}
     * have the same values.
     *
     * @param o the other transformation
     * @return <code>true</code> if this {@link Transformation2D} has the same
     * transformation matrix values as <code>o</code>
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Transformation2D)) {
            return false;
        }
        final Transformation2D trafo = (Transformation2D) o;
        if (getXX() != trafo.getXX()) {
            return false;
        }
        if (getXY() != trafo.getXY()) {
            return false;
        }
        if (getXW() != trafo.getXW()) {
            return false;
        }
        if (getYX() != trafo.getYX()) {
            return false;
        }
        if (getYY() != trafo.getYY()) {
            return false;
        }
        if (getYW() != trafo.getYW()) {
            return false;
        }
        return true;
    }

    /**
     * Returns the hash code of this transformation's matrix values.
     *
     * @return a hash code for this transformation
     */
    @Override
    public int hashCode() {
        int result;
        long tmp;
        // Each 64-bit pattern is folded to 32 bits by xoring its halves, then combined with factor
        // 29 in getter order. Reordering the steps changes the hash values.
        tmp = Double.doubleToLongBits(getXX());
        result = (int) (tmp ^ (tmp >>> 32));
        tmp = Double.doubleToLongBits(getXY());
        result = 29 * result + (int) (tmp ^ (tmp >>> 32));
        tmp = Double.doubleToLongBits(getXW());
        result = 29 * result + (int) (tmp ^ (tmp >>> 32));
        tmp = Double.doubleToLongBits(getYX());
        result = 29 * result + (int) (tmp ^ (tmp >>> 32));
        tmp = Double.doubleToLongBits(getYY());
        result = 29 * result + (int) (tmp ^ (tmp >>> 32));
        tmp = Double.doubleToLongBits(getYW());
        result = 29 * result + (int) (tmp ^ (tmp >>> 32));
        return result;
    }


    /**
     * Multiplies this {@link Transformation2D} with the given
     * {@link Vector2D} &quot;v&quot;.<br />
     * The translation part is ignored for vectors.
     *
     * @param v the vector which should be multiplied to this transformation
     * @return the resulting vector, a new instance
     */
    public Vector2D mult(final Vector2D v) {
        // The translation column is skipped, so a pure translation by (5,7) leaves the vector
        // (1,0) as (1,0).
        return new Vector2D(getXX() * v.x + getXY() * v.y,
                getYX() * v.x + getYY() * v.y
        );
    }

    /**
     * An in-place version of {@link #mult(Vector2D)}.
     *
     * @param v the vector which should be multiplied to this transformation
     */
    public void transform(final Vector2D v) {
        // The temporaries are needed because y still uses the old v.x; assigning v.x first would
        // corrupt y.
        final double x = getXX() * v.x + getXY() * v.y;
        final double y = getYX() * v.x + getYY() * v.y;

        v.x = x;
        v.y = y;
    }


    //*************************************************************************
    // point transformation

    /**
     * Multiplies this {@link Transformation2D} with the given
     * {@link Point2D} &quot;v&quot;.<br />
     *
     * @param v the point which should be multiplied to this transformation
     * @return the resulting point, a new instance
     */
    public Point2D mult(final Point2D v) {
        // For example, with XX=2, YY=3, XY=YX=0 and translation (5,7), the point (1,1) becomes
        // (7,10).
        return new Point2D(getXX() * v.x + getXY() * v.y + getXW(),
                getYX() * v.x + getYY() * v.y + getYW()
        );
    }

    /**
     * An in-place version of {@link #mult(Point2D)}.
     *
     * @param v the point which should be multiplied to this transformation
     */
    public void transform(final Point2D v) {
        final double x = getXX() * v.x + getXY() * v.y + getXW();
        final double y = getYX() * v.x + getYY() * v.y + getYW();

        v.x = x;
        v.y = y;
    }


    //*************************************************************************
    // homogeneous coordinate transformation

    /**
     * Multiplies this {@link Transformation2D} with the given
     * {@link HomogeneousCoordinate2D} &quot;v&quot;.<br />
     * The translation part is scaled by &quot;v.w&quot;, so for
     * &quot;v.w == 1&quot; this behaves like a point transformation and for
     * &quot;v.w == 0&quot; like a vector transformation.
     *
     * @param v the coordinate which should be multiplied to this transformation
     * @return the resulting coordinate, a new instance
     */
    public HomogeneousCoordinate2D mult(final HomogeneousCoordinate2D v) {
        // Works on a copy so v itself is untouched; the w component is carried over unchanged.
        final HomogeneousCoordinate2D result = new HomogeneousCoordinate2D(v);
        transform(result);
        return result;
    }

    /**
     * An in-place version of {@link #mult(HomogeneousCoordinate2D)}.
     *
     * @param v the coordinate which should be multiplied to this transformation
     */
    public void transform(final HomogeneousCoordinate2D v) {
        // The translation is weighted by w and w itself is never changed, so w=0 acts like a
        // vector and w=1 like a point.
        final double x = getXX() * v.x + getXY() * v.y + getXW() * v.w;
        final double y = getYX() * v.x + getYY() * v.y + getYW() * v.w;

        v.x = x;
        v.y = y;
    }


    //*************************************************************************
    // utility functions

    /**
     * Multiplies this {@link Transformation2D} with the given
     * {@link Matrix3X2} &quot;a&quot; from the right.<br />
     * If <code>a</code> is <code>null</code>, a new Matrix3X2 equivalent to
     * <code>this</code> is constructed.
     *
     * @param a the Matrix to right multiply
     * @return the result of the multiplication
     */
    public Matrix3X2 mult(final Matrix3X2 a) {
        // Computes this*a: applying the result equals applying a first, then this. For example,
        // this = translation (1,0) and a = scale 2 gives XX=2, XW=1, so (1,0) maps to (3,0).
        if (a != null) {
            // Fetch the values from this ...
            final double xx = getXX();
            final double yx = getYX();
            final double xy = getXY();
            final double yy = getYY();
            final double xw = getXW();
            final double yw = getYW();

            // ...and from a!
            final double axx = a.getXX();
            final double ayx = a.getYX();
            final double axy = a.getXY();
            final double ayy = a.getYY();
            final double axw = a.getXW();
            final double ayw = a.getYW();

            // Now multiply this->result
            return new Matrix3X2(
                    xx * axx + xy * ayx, xx * axy + xy * ayy, xx * axw + xy * ayw + xw,
                    yx * axx + yy * ayx, yx * axy + yy * ayy, yx * axw + yy * ayw + yw);
        }
        return new Matrix3X2(this);
    }

    /**
     * Multiplies this {@link Transformation2D} with the given
     * {@link Transformation2D} &quot;a&quot; from the right.<br />
     * The result is an {@link ImmutableTransformation2D}.<br />
     * If <code>a</code> is <code>null</code>, a new ImmutableTransformation2D
     * equivalent to <code>this</code> is constructed.
     *
     * @param a the transformation to right multiply
     * @return the result of the multiplication
     */
    public Transformation2D mult(final Transformation2D a) {
        if (a != null) {
            // Fetch the values from this ...
            final double xx = getXX();
            final double yx = getYX();
            final double xy = getXY();
            final double yy = getYY();
            final double xw = getXW();
            final double yw = getYW();

            // Without translation in a, the axw and ayw terms vanish and the result keeps this
            // translation unchanged. The test is exact, so tiny nonzero values take the full path.
            if (a.hasTranslation()) {
                // ...and from a!
                final double axx = a.getXX();
                final double ayx = a.getYX();
                final double axy = a.getXY();
                final double ayy = a.getYY();
                final double axw = a.getXW();
                final double ayw = a.getYW();

                // Now multiply this->result
                return new ImmutableTransformation2D(
                        xx * axx + xy * ayx, xx * axy + xy * ayy, xx * axw + xy * ayw + xw,
                        yx * axx + yy * ayx, yx * axy + yy * ayy, yx * axw + yy * ayw + yw);
            } else {
                // a has no translation
                // ...and from a!
                final double axx = a.getXX();
                final double ayx = a.getYX();
                final double axy = a.getXY();
                final double ayy = a.getYY();

                // Now multiply this->result
                return new ImmutableTransformation2D(
                        xx * axx + xy * ayx, xx * axy + xy * ayy, xw,
                        yx * axx + yy * ayx, yx * axy + yy * ayy, yw);
            }
        }
        // A null argument yields an immutable copy of this.
        return new ImmutableTransformation2D(this);
    }

    /**
     * Returns the determinant of the linear (2x2) part of this transformation.
     *
     * @return the determinant of the linear part
     */
    public double getDeterminant() {
        return getXX() * getYY() - getXY() * getYX();
    }

    /**
     * Returns the inverse of this affinity as a new {@link Matrix3X2} instance,
     * if one exists. If not, <code>null</code> is returned.
     *
     * @return the inverse matrix of this matrix. May be <code>null</code>.
     */
    public Transformation2D getInverse() {
        final double xx = getXX();
        final double yx = getYX();
        final double xy = getXY();
        final double yy = getYY();
        final double xw = getXW();
        final double yw = getYW();

        final double det;
        // Only an exactly zero determinant is rejected; a nearly singular matrix yields very large
        // entries.
        if ((det = (xx * yy - xy * yx)) == 0.0) {
            return null;
        } else {
            // det^(-1)
            final double divDet = 1.0 / det;

            // The linear part is the adjugate divided by det, and the translation is minus the
            // inverse linear part applied to (XW,YW). For example, scale 2 plus translation (4,0)
            // inverts to XX=0.5, XW=-2.
            return new Matrix3X2(
                    divDet * yy,
                    divDet * (-xy),
                    divDet * (xy * yw - xw * yy),
                    divDet * (-yx),
                    divDet * xx,
                    divDet * (-(xx * yw - xw * yx))
            );
        }
    }

    /**
     * Returns <code>true</code> if this transformation has a non-zero
     * translation part.
     *
     * @return <code>true</code> if there is a translation
     */
    public boolean hasTranslation() {
        return getXW() != 0.0 || getYW() != 0.0;
    }


    /**
     * Vectors are transformed without translation, points with it.
     */
    public Coordinate2D mult(final Coordinate2D c) {
        return c.isVector()
                ? (Coordinate2D) mult(new Vector2D(c.getX(), c.getY()))
                : mult(new Point2D(c.getX(), c.getY()));
    }

    public boolean isIdentity() {
        return getXX() == 1 && getXY() == 0 && getXW() == 0
            && getYX() == 0 && getYY() == 1 && getYW() == 0;
    }


    //*************************************************************************
    // batched operations

    /**
     * Transforms the given batch of {@link Point2D}s into integer coordinates.
     * This may be useful for operations like polygon filling.
     * <p/>
     * This implementation calls {@link #transform(Point2D)} for each point.
     *
     * @param p      the array of {@link Point2D} which should be
     *               transformed by this {@link Transformation2D}
     * @param tx     the resulting (transformed) x coordinates
     * @param ty     the resulting (transformed) y coordinates
     * @param numPts the number of coordinate pairs which should be transformed
     */
    public void transform(final Point2D[] p, final int[] tx, final int[] ty, final int numPts) {
        // One scratch point is transformed instead of p[i], so the input array keeps its values.
        // The loop runs from numPts-1 down to 0 and does nothing for numPts <= 0. The (int) casts
        // truncate toward zero, so 2.9 becomes 2 and -0.7 becomes 0.
        final Point2D pp = new Point2D();
        for (int i = numPts; --i >= 0;) {
            pp.setFrom(p[i]);
            transform(pp);
            tx[i] = (int) pp.x;
            ty[i] = (int) pp.y;
        }
    }


    //*************************************************************************
    // compatibility

    public AffineTransform toAffineTransform() {
        // The AffineTransform constructor takes its values column by column (m00, m10, m01, m11,
        // m02, m12), hence the order XX, YX, XY, YY, XW, YW.
        return new AffineTransform(getXX(), getYX(), getXY(), getYY(), getXW(), getYW());
    }
}
