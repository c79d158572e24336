package unnamed;

/**
 * Embeds a 2D affine matrix in a 4x4 one. The 2D translation (getM02, getM12 of the wrapped
 * matrix) moves to column 3, and the z row and column stay identity. Example: with translation (5,
 * 7), getM03 is 5 and getM13 is 7, so the point (1, 2) maps to (6, 9).
 */
public final class AffineTransform2 extends AbstractTransform4 {
    private final Transform matrix;

    public AffineTransform2(final Transform transform) {
        // The given transform is copied into a new AffineMatrix2D rather than referenced.
        this.matrix = new AffineMatrix2D(transform);
    }

    public final double getM00() {
        return this.matrix.getM00();
    }

    public final double getM01() {
        return this.matrix.getM01();
    }

    public final double getM02() {
        return 0.0;
    }

    public final double getM03() {
        return this.matrix.getM02();
    }

    public final double getM10() {
        return this.matrix.getM10();
    }

    public final double getM11() {
        return this.matrix.getM11();
    }

    public final double getM12() {
        return 0.0;
    }

    public final double getM13() {
        return this.matrix.getM12();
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

    /**
     * Directions ignore translation, and z passes through unchanged.
     */
    public final Vector32 transformVector(final Vector32 vector) {
        return new Vector32(this.matrix.getM00() * vector.x + this.matrix.getM01() * vector.y, this.matrix.getM10() * vector.x + this.matrix.getM11() * vector.y, vector.z);
    }

    public final Point33 transformPoint(final Point33 point) {
        return new Point33(this.matrix.getM00() * point.x + this.matrix.getM01() * point.y + this.matrix.getM02(), this.matrix.getM10() * point.x + this.matrix.getM11() * point.y + this.matrix.getM12(), point.z);
    }

    /**
     * Unlike transformPoint, the result's z is always 0.0.
     */
    public final Point33 transformPoint2D(final Point22 point) {
        return new Point33(this.getM00() * point.x + this.getM01() * point.y + this.getM03(), this.getM10() * point.x + this.getM11() * point.y + this.getM13(), 0.0);
    }

    /**
     * The result is this matrix times the argument, so the argument's mapping is applied to a
     * point first. A null argument yields a 4x4 copy of this transform.
     */
    public final Transform2 concatenate(final Transform2 transform2) {
        if (transform2 != null) {
            final double m00 = this.matrix.getM00();
            final double m2 = this.matrix.getM10();
            final double m3 = this.matrix.getM01();
            final double m4 = this.matrix.getM11();
            final double m5 = this.matrix.getM02();
            final double m6 = this.matrix.getM12();
            // with isAffine() the other transform's last row takes part, else it is taken as 0, 0, 0, 1
            if (transform2.isAffine()) {
                final double m7 = transform2.getM00();
                final double m8 = transform2.getM10();
                final double m9 = transform2.getM20();
                final double m10 = transform2.getM30();
                final double m11 = transform2.getM01();
                final double m12 = transform2.getM11();
                final double m13 = transform2.getM21();
                final double m14 = transform2.getM31();
                final double m15 = transform2.getM02();
                final double m16 = transform2.getM12();
                final double m17 = transform2.getM22();
                final double m18 = transform2.getM32();
                final double m19 = transform2.getM03();
                final double m20 = transform2.getM13();
                final double m21 = transform2.getM23();
                final double m22 = transform2.getM33();
                // This matrix has rows 2 and 3 equal to identity, so those rows of the product are
                // the argument's own rows, copied unchanged.
                return new Matrix4Impl(m00 * m7 + m3 * m8 + m5 * m10, m00 * m11 + m3 * m12 + m5 * m14, m00 * m15 + m3 * m16 + m5 * m18, m00 * m19 + m3 * m20 + m5 * m22, m2 * m7 + m4 * m8 + m6 * m10, m2 * m11 + m4 * m12 + m6 * m14, m2 * m15 + m4 * m16 + m6 * m18, m2 * m19 + m4 * m20 + m6 * m22, m9, m13, m17, m21, m10, m14, m18, m22);
            }
            final double m23 = transform2.getM00();
            final double m24 = transform2.getM10();
            final double m25 = transform2.getM20();
            final double m26 = transform2.getM01();
            final double m27 = transform2.getM11();
            final double m28 = transform2.getM21();
            final double m29 = transform2.getM02();
            final double m30 = transform2.getM12();
            final double m31 = transform2.getM22();
            final double m32 = transform2.getM03();
            final double m33 = transform2.getM13();
            final double m34 = transform2.getM23();
            // The argument's last row is taken as 0, 0, 0, 1 here, so the product's translation
            // picks up this matrix's m02 and m12, and its last row is fixed.
            return new Matrix4Impl(m00 * m23 + m3 * m24, m00 * m26 + m3 * m27, m00 * m29 + m3 * m30, m00 * m32 + m3 * m33 + m5, m2 * m23 + m4 * m24, m2 * m26 + m4 * m27, m2 * m29 + m4 * m30, m2 * m32 + m4 * m33 + m6, m25, m28, m31, m34, 0.0, 0.0, 0.0, 1.0);
        }
        return new Matrix4Impl(this);
    }

    /**
     * w weights the translation: w = 0 moves x, y like a direction, and w = 1 like a point. z and
     * w are left unchanged.
     */
    public final void transformInPlace(final Vector4 vector4) {
        final double x = this.matrix.getM00() * vector4.x + this.matrix.getM01() * vector4.y + this.matrix.getM02() * vector4.w;
        final double y = this.matrix.getM10() * vector4.x + this.matrix.getM11() * vector4.y + this.matrix.getM12() * vector4.w;
        // Both results are computed before assigning, because y still needs the original x.
        vector4.x = x;
        vector4.y = y;
    }

    /**
     * Same product as concatenate, but it returns a TransformMatrix4. A null argument returns this
     * transform as a TransformMatrix4.
     */
    public final TransformMatrix4 transformQuad(final TransformMatrix4 matrix4) {
        final double m00 = this.matrix.getM00();
        final double m2 = this.matrix.getM10();
        final double m3 = this.matrix.getM01();
        final double m4 = this.matrix.getM11();
        final double m5 = this.matrix.getM02();
        final double m6 = this.matrix.getM12();
        if (matrix4 != null) {
            final double m7 = matrix4.getM00();
            final double m8 = matrix4.getM10();
            final double m9 = matrix4.getM20();
            final double m10 = matrix4.getM30();
            final double m11 = matrix4.getM01();
            final double m12 = matrix4.getM11();
            final double m13 = matrix4.getM21();
            final double m14 = matrix4.getM31();
            final double m15 = matrix4.getM02();
            final double m16 = matrix4.getM12();
            final double m17 = matrix4.getM22();
            final double m18 = matrix4.getM32();
            final double m19 = matrix4.getM03();
            final double m20 = matrix4.getM13();
            final double m21 = matrix4.getM23();
            final double m22 = matrix4.getM33();
            return new TransformMatrix4(m00 * m7 + m3 * m8 + m5 * m10, m00 * m11 + m3 * m12 + m5 * m14, m00 * m15 + m3 * m16 + m5 * m18, m00 * m19 + m3 * m20 + m5 * m22, m2 * m7 + m4 * m8 + m6 * m10, m2 * m11 + m4 * m12 + m6 * m14, m2 * m15 + m4 * m16 + m6 * m18, m2 * m19 + m4 * m20 + m6 * m22, m9, m13, m17, m21, m10, m14, m18, m22);
        }
        return new TransformMatrix4(m00, m3, 0.0, m5, m2, m4, 0.0, m6, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0);
    }

    public final double[] toArray() {
        // Row-major, 16 values, in the same layout as the getters.
        return new double[] { this.matrix.getM00(), this.matrix.getM01(), 0.0, this.matrix.getM02(), this.matrix.getM10(), this.matrix.getM11(), 0.0, this.matrix.getM12(), 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0 };
    }

    public final void transformInPlace(final Vector32 vector3) {
        final double x = this.matrix.getM00() * vector3.x + this.matrix.getM01() * vector3.y;
        final double y = this.matrix.getM10() * vector3.x + this.matrix.getM11() * vector3.y;
        vector3.x = x;
        vector3.y = y;
    }

    public final void transformInPlace(final Point33 point33) {
        final double x = this.matrix.getM00() * point33.x + this.matrix.getM01() * point33.y + this.matrix.getM02();
        final double y = this.matrix.getM10() * point33.x + this.matrix.getM11() * point33.y + this.matrix.getM12();
        // Assigned only after both are computed; z is untouched.
        point33.x = x;
        point33.y = y;
    }

    public final boolean isAffine() {
        return false;
    }

    public final double getDeterminant() {
        return this.matrix.determinant();
    }

    public final Transform2 invert() {
        final Transform inverse;
        if ((inverse = this.matrix.createInverse()) == null) {
            // A non-invertible matrix makes invert return null instead of throwing.
            return null;
        }
        return new AffineTransform2(inverse);
    }

    public final boolean isInvertible() {
        return this.matrix.isInvertible();
    }

    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
