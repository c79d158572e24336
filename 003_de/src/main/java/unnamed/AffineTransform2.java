/*
 * Presents a 2D affine matrix as a 4x4 transform in homogeneous form. The wrapped matrix supplies
 * the upper-left 2x2 block and the x and y translation, which the 4x4 view places in column 3. The
 * z row and column and the last row are fixed identity entries. Point and vector methods read the
 * wrapped matrix directly and pass z through unchanged. Concatenation and transformQuad put this
 * matrix on the left of another 4x4 matrix and compute only rows 0 and 1. Inversion goes through
 * the wrapped matrix and wraps the inverse in a new instance.
 */
package unnamed;

public final class AffineTransform2 extends AbstractTransform4 {
    private final Transform matrix;

    /**
     * Every getter and transform reads the AffineMatrix2D built here from the argument, whose M02
     * and M12 hold the translation that getM03 and getM13 expose.
     */
    public AffineTransform2(final Transform transform) {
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

    /**
     * The 2D translation column sits in column 3 of the 4x4 view, so the wrapped M02 is returned
     * here, while getM02 is the z column and stays 0; getM13 does the same for M12.
     */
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
     * Direction vectors take no translation: only the 2x2 block acts on x and y, and z passes
     * through, so a pure shift by (5, 0) returns (1, 2, 3) unchanged.
     */
    public final Vector32 transformVector(final Vector32 vector) {
        return new Vector32(this.matrix.getM00() * vector.x + this.matrix.getM01() * vector.y, this.matrix.getM10() * vector.x + this.matrix.getM11() * vector.y, vector.z);
    }

    /**
     * Adds the translation, so with m00 = m11 = 1 and m02 = 5 the point (1, 2, 3) maps to (6, 2,
     * 3); z is copied.
     */
    public final Point33 transformPoint(final Point33 point) {
        return new Point33(this.matrix.getM00() * point.x + this.matrix.getM01() * point.y + this.matrix.getM02(), this.matrix.getM10() * point.x + this.matrix.getM11() * point.y + this.matrix.getM12(), point.z);
    }

    /**
     * Reads through the 4x4 getters instead of the wrapped matrix, which gives the same numbers;
     * the 2D input has no z, so the result has z = 0.
     */
    public final Point33 transformPoint2D(final Point22 point) {
        return new Point33(this.getM00() * point.x + this.getM01() * point.y + this.getM03(), this.getM10() * point.x + this.getM11() * point.y + this.getM13(), 0.0);
    }

    /**
     * Returns this times the argument, with this on the left. Rows 2 and 3 of this are identity
     * rows, so rows 2 and 3 of the product are the argument's rows copied, and only rows 0 and 1
     * are computed.
     */
    public final Transform2 concatenate(final Transform2 transform2) {
        if (transform2 != null) {
            final double m00 = this.matrix.getM00();
            final double m10 = this.matrix.getM10();
            final double m01 = this.matrix.getM01();
            final double m11 = this.matrix.getM11();
            final double m02 = this.matrix.getM02();
            final double m12 = this.matrix.getM12();
            // with isAffine() the other transform's last row takes part, else it is taken as 0, 0, 0, 1
            if (transform2.isAffine()) {
                final double t00 = transform2.getM00();
                final double t10 = transform2.getM10();
                final double t20 = transform2.getM20();
                final double t30 = transform2.getM30();
                final double t01 = transform2.getM01();
                final double t11 = transform2.getM11();
                final double t21 = transform2.getM21();
                final double t31 = transform2.getM31();
                final double t02 = transform2.getM02();
                final double t12 = transform2.getM12();
                final double t22 = transform2.getM22();
                final double t32 = transform2.getM32();
                final double t03 = transform2.getM03();
                final double t13 = transform2.getM13();
                final double t23 = transform2.getM23();
                final double t33 = transform2.getM33();
                // m02 is this transform's translation, which sits in column 3 of its 4x4 view, so
                // it pairs with the argument's row 3 entries t30 to t33.
                return new Matrix4Impl(m00 * t00 + m01 * t10 + m02 * t30, m00 * t01 + m01 * t11 + m02 * t31, m00 * t02 + m01 * t12 + m02 * t32, m00 * t03 + m01 * t13 + m02 * t33, m10 * t00 + m11 * t10 + m12 * t30, m10 * t01 + m11 * t11 + m12 * t31, m10 * t02 + m11 * t12 + m12 * t32, m10 * t03 + m11 * t13 + m12 * t33, t20, t21, t22, t23, t30, t31, t32, t33);
            }
            final double t00 = transform2.getM00();
            final double t10 = transform2.getM10();
            final double t20 = transform2.getM20();
            final double t01 = transform2.getM01();
            final double t11 = transform2.getM11();
            final double t21 = transform2.getM21();
            final double t02 = transform2.getM02();
            final double t12 = transform2.getM12();
            final double t22 = transform2.getM22();
            final double t03 = transform2.getM03();
            final double t13 = transform2.getM13();
            final double t23 = transform2.getM23();
            // With the argument's last row taken as 0, 0, 0, 1, the translation terms add only to
            // column 3. For example, if this is a shift by (5, 0) and the argument is the
            // identity, m03 = 0 + 0 + 5 = 5.
            return new Matrix4Impl(m00 * t00 + m01 * t10, m00 * t01 + m01 * t11, m00 * t02 + m01 * t12, m00 * t03 + m01 * t13 + m02, m10 * t00 + m11 * t10, m10 * t01 + m11 * t11, m10 * t02 + m11 * t12, m10 * t03 + m11 * t13 + m12, t20, t21, t22, t23, 0.0, 0.0, 0.0, 1.0);
        }
        // A null argument yields a Matrix4Impl built from this transform alone.
        return new Matrix4Impl(this);
    }

    /**
     * w weights the translation: with w = 1 the vector moves like a point, and with w = 0 like a
     * direction. z and w are left as they are. Both results are computed before either field is
     * written, since y needs the old x.
     */
    public final void transformInPlace(final Vector4 vector4) {
        final double x = this.matrix.getM00() * vector4.x + this.matrix.getM01() * vector4.y + this.matrix.getM02() * vector4.w;
        final double y = this.matrix.getM10() * vector4.x + this.matrix.getM11() * vector4.y + this.matrix.getM12() * vector4.w;
        vector4.x = x;
        vector4.y = y;
    }

    /**
     * Same product as concatenate, but it returns a TransformMatrix4. A null argument returns this
     * transform as a TransformMatrix4.
     */
    public final TransformMatrix4 transformQuad(final TransformMatrix4 matrix4) {
        final double m00 = this.matrix.getM00();
        final double m10 = this.matrix.getM10();
        final double m01 = this.matrix.getM01();
        final double m11 = this.matrix.getM11();
        final double m02 = this.matrix.getM02();
        final double m12 = this.matrix.getM12();
        if (matrix4 != null) {
            final double t00 = matrix4.getM00();
            final double t10 = matrix4.getM10();
            final double t20 = matrix4.getM20();
            final double t30 = matrix4.getM30();
            final double t01 = matrix4.getM01();
            final double t11 = matrix4.getM11();
            final double t21 = matrix4.getM21();
            final double t31 = matrix4.getM31();
            final double t02 = matrix4.getM02();
            final double t12 = matrix4.getM12();
            final double t22 = matrix4.getM22();
            final double t32 = matrix4.getM32();
            final double t03 = matrix4.getM03();
            final double t13 = matrix4.getM13();
            final double t23 = matrix4.getM23();
            final double t33 = matrix4.getM33();
            return new TransformMatrix4(m00 * t00 + m01 * t10 + m02 * t30, m00 * t01 + m01 * t11 + m02 * t31, m00 * t02 + m01 * t12 + m02 * t32, m00 * t03 + m01 * t13 + m02 * t33, m10 * t00 + m11 * t10 + m12 * t30, m10 * t01 + m11 * t11 + m12 * t31, m10 * t02 + m11 * t12 + m12 * t32, m10 * t03 + m11 * t13 + m12 * t33, t20, t21, t22, t23, t30, t31, t32, t33);
        }
        // Without an argument the result is this transform laid out as a 4x4 matrix, in the same
        // layout as toArray.
        return new TransformMatrix4(m00, m01, 0.0, m02, m10, m11, 0.0, m12, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0);
    }

    /**
     * Row-major: index r * 4 + c holds entry Mrc, so the translation lands at indices 3 and 7.
     */
    public final double[] toArray() {
        return new double[] { this.matrix.getM00(), this.matrix.getM01(), 0.0, this.matrix.getM02(), this.matrix.getM10(), this.matrix.getM11(), 0.0, this.matrix.getM12(), 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0 };
    }

    /**
     * Same 2x2 step as transformVector, but written back into the argument; z is kept.
     */
    public final void transformInPlace(final Vector32 vector3) {
        final double x = this.matrix.getM00() * vector3.x + this.matrix.getM01() * vector3.y;
        final double y = this.matrix.getM10() * vector3.x + this.matrix.getM11() * vector3.y;
        vector3.x = x;
        vector3.y = y;
    }

    /**
     * Point form of the in-place update: the translation is added and z is kept.
     */
    public final void transformInPlace(final Point33 point33) {
        final double x = this.matrix.getM00() * point33.x + this.matrix.getM01() * point33.y + this.matrix.getM02();
        final double y = this.matrix.getM10() * point33.x + this.matrix.getM11() * point33.y + this.matrix.getM12();
        point33.x = x;
        point33.y = y;
    }

    public final boolean isAffine() {
        return false;
    }

    public final double getDeterminant() {
        return this.matrix.determinant();
    }

    /**
     * createInverse returns null when the matrix cannot be inverted, and that null is passed on to
     * the caller.
     */
    public final Transform2 invert() {
        final Transform inverse;
        if ((inverse = this.matrix.createInverse()) == null) {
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
