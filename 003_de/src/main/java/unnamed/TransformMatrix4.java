/*
 * A mutable 4×4 double matrix, kept as sixteen row-major fields, that maps 3D and 2D points, 3D
 * vectors and homogeneous 4-vectors, and combines with other Transform2 values. Point methods
 * apply the full matrix and then divide by w, taken from the bottom row. Vector methods use only
 * the upper-left 3×3 block. transformQuad and concatenate return a new product this × other, while
 * multiplyInPlace and translate rewrite this object's own fields, so every holder of a shared
 * instance sees the change. Full or shortened products are chosen by isAffine(), which here is
 * true when the bottom row differs from 0,0,0,1. invert divides the adjugate by the determinant
 * and returns null when that is zero.
 */
package unnamed;

public final class TransformMatrix4 extends AbstractTransform4 {
    /**
     * Entry mRC sits in row R and column C. Column 3 (m03, m13, m23) carries the translation added
     * to points. Row 3 (m30..m33) yields the divisor w, so with a bottom row of 0,0,0,1, w is 1
     * and points come out without real division.
     */
    private double m00;
    private double m01;
    private double m02;
    private double m03;
    private double m10;
    private double m11;
    private double m12;
    private double m13;
    private double m20;
    private double m21;
    private double m22;
    private double m23;
    /**
     * The bottom row m30..m33 decides isAffine(), and therefore which branch concatenate and
     * multiplyInPlace take; translate also feeds it into m33.
     */
    private double m30;
    private double m31;
    private double m32;
    private double m33;

    /**
     * Starts as the identity: the diagonal is 1 and all other entries default to 0.0.
     */
    public TransformMatrix4() {
        m33 = 1.0;
        m22 = 1.0;
        m11 = 1.0;
        m00 = 1.0;
    }

    /**
     * A null source is replaced by Transform2.IDENTITY, so the new matrix is never left all zero.
     */
    public TransformMatrix4(final Transform2 src) {
        // src is read only through the Transform2 getters, so any implementation can be copied,
        // not just this class.
        Transform2 trans;
        if ((trans = src) == null)
            trans = Transform2.IDENTITY;
        // Every entry is copied as a double, so the new matrix keeps no reference to src, and
        // later changes to src do not reach it.
        m00 = trans.getM00();
        m01 = trans.getM01();
        m02 = trans.getM02();
        m03 = trans.getM03();
        m10 = trans.getM10();
        m11 = trans.getM11();
        m12 = trans.getM12();
        m13 = trans.getM13();
        m20 = trans.getM20();
        m21 = trans.getM21();
        m22 = trans.getM22();
        m23 = trans.getM23();
        m30 = trans.getM30();
        m31 = trans.getM31();
        m32 = trans.getM32();
        m33 = trans.getM33();
    }

    /**
     * Arguments are in row-major order, the same order used by toArray() and the inverse.
     */
    public TransformMatrix4(final double m00, final double m01, final double m02, final double m03, final double m10,
            final double m11, final double m12, final double m13, final double m20, final double m21,
            final double m22, final double m23, final double m30, final double m31, final double m32,
            final double m33) {
        // Values are stored as given; nothing checks for NaN, infinity or a singular matrix.
        this.m00 = m00;
        this.m01 = m01;
        this.m02 = m02;
        this.m03 = m03;
        this.m10 = m10;
        this.m11 = m11;
        this.m12 = m12;
        this.m13 = m13;
        this.m20 = m20;
        this.m21 = m21;
        this.m22 = m22;
        this.m23 = m23;
        this.m30 = m30;
        this.m31 = m31;
        this.m32 = m32;
        this.m33 = m33;
    }

    /**
     * Each getter returns the stored entry unchanged; none of them divides by m33, so callers see
     * raw values even when the bottom-right entry is not 1.
     */
    @Override
    public final double getM00() {
        return m00;
    }

    @Override
    public final double getM01() {
        return m01;
    }

    @Override
    public final double getM02() {
        return m02;
    }

    @Override
    public final double getM03() {
        return m03;
    }

    @Override
    public final double getM10() {
        return m10;
    }

    @Override
    public final double getM11() {
        return m11;
    }

    @Override
    public final double getM12() {
        return m12;
    }

    @Override
    public final double getM13() {
        return m13;
    }

    @Override
    public final double getM20() {
        return m20;
    }

    @Override
    public final double getM21() {
        return m21;
    }

    @Override
    public final double getM22() {
        return m22;
    }

    @Override
    public final double getM23() {
        return m23;
    }

    @Override
    public final double getM30() {
        return m30;
    }

    @Override
    public final double getM31() {
        return m31;
    }

    @Override
    public final double getM32() {
        return m32;
    }

    @Override
    public final double getM33() {
        return m33;
    }

    @Override
    public final Vector3 transformVector3(final Vector3 vector) {
        final double x;
        final double y;
        final double z;
        // Only the upper-left 3×3 block takes part: the translation column and the bottom row are
        // skipped, so a pure translation returns a vector with the same components. The
        // assignments inside the first argument set x, y and z before the second and third
        // arguments read them.
        return new Vector33(m00 * (x = vector.getX()) + m01 * (y = vector.getY()) + m02 * (z = vector.getZ()), m10 * x
                + m11 * y + m12 * z, m20 * x + m21 * y + m22 * z);
    }

    @Override
    public final Point3 transformMatrix(final Point3 point) {
        final double x = point.getX();
        final double y;
        final double z;
        // The assignments inside this expression rely on Java's left-to-right evaluation, so y and
        // z are set before the next lines read them.
        final double xx = m00 * x + m01 * (y = point.getY()) + m02 * (z = point.getZ()) + m03;
        final double yy = m10 * x + m11 * y + m12 * z + m13;
        final double zz = m20 * x + m21 * y + m22 * z + m23;
        // w comes from the bottom row; with 0,0,0,1 it is 1 and changes nothing. Example: m32 = 1
        // and m33 = 0 with point z = 2 gives ww = 0.5, which halves all three results. If the
        // bottom-row sum is 0.0, 1.0/0.0 is Infinity and the results become infinite or NaN.
        final double ww = 1.0 / (m30 * x + m31 * y + m32 * z + m33);
        return new Point32(ww * xx, ww * yy, ww * zz);
    }

    @Override
    public final Point3 transformMatrixFromSource(final Point2 point) {
        final double x;
        final double y;
        // The 2D point is taken as having z = 0, so column 2 (m02, m12, m22, m32) never enters.
        // The translation column and the bottom row still apply, and w is divided out as in
        // transformMatrix.
        final double xx = m00 * (x = point.getX()) + m01 * (y = point.getY()) + m03;
        final double yy = m10 * x + m11 * y + m13;
        final double zz = m20 * x + m21 * y + m23;
        final double ww = 1.0 / (m30 * x + m31 * y + m33);
        return new Point32(ww * xx, ww * yy, ww * zz);
    }

    @Override
    public final Vector32 transformVector(final Vector32 vector32) {
        // Linear part only, like transformVector3, but it reads the x, y and z fields of Vector32
        // directly and returns a new Vector32.
        return new Vector32(m00 * vector32.x + m01 * vector32.y + m02 * vector32.z, m10 * vector32.x + m11
                * vector32.y + m12 * vector32.z, m20 * vector32.x + m21 * vector32.y + m22
                * vector32.z);
    }

    @Override
    public final void transformInPlace(final Vector32 vector32) {
        final double xx;
        final double yy;
        final double zz;
        // All three results are held in locals before any field is written. Storing xx into
        // vector32.x at once would make yy and zz read the new x instead of the original.
        xx = m00 * vector32.x + m01 * vector32.y + m02 * vector32.z;
        yy = m10 * vector32.x + m11 * vector32.y + m12 * vector32.z;
        zz = m20 * vector32.x + m21 * vector32.y + m22 * vector32.z;
        vector32.x = xx;
        vector32.y = yy;
        vector32.z = zz;
    }

    @Override
    public final Point33 transformPoint(final Point33 point33) {
        // Builds the affine part from the point's fields, then passes the reciprocal of the
        // bottom-row sum to scale3 on the new point; that is the same w that transformMatrix
        // divides by.
        final Point33 ret;
        (ret = new Point33(m00 * point33.x + m01 * point33.y + m02 * point33.z + m03, m10 * point33.x
                + m11 * point33.y + m12 * point33.z + m13, m20 * point33.x + m21
                * point33.y + m22 * point33.z + m23)).scale3(1.0D / (m30 * point33.x + m31 * point33.y + m32
                * point33.z + m33));
        return ret;
    }

    @Override
    public final Point33 transformPoint2D(final Point22 point) {
        // The Point22 is treated as having z = 0, so column 2 is skipped both in the affine part
        // and in the w divisor.
        final Point33 ret;
        (ret = new Point33(m00 * point.x + m01 * point.y + m03, m10 * point.x + m11 * point.y + m13, m20
                * point.x + m21 * point.y + m23)).scale3(1.0D / (m30 * point.x + m31 * point.y + m33));
        return ret;
    }

    @Override
    public final void transformInPlace(final Point33 point) {
        final double xx;
        final double yy;
        final double zz;
        // w and the three sums are all taken from the original coordinates before point.x, point.y
        // and point.z are overwritten; moving any write earlier would mix old and new values.
        final double ww = 1.0D / (m30 * point.x + m31 * point.y + m32 * point.z + m33);
        xx = m00 * point.x + m01 * point.y + m02 * point.z + m03;
        yy = m10 * point.x + m11 * point.y + m12 * point.z + m13;
        zz = m20 * point.x + m21 * point.y + m22 * point.z + m23;
        point.x = ww * xx;
        point.y = ww * yy;
        point.z = ww * zz;
    }

    @Override
    public final Vector4 transformRect(final Vector4 vector) {
        // Builds a new Vector4 from the argument, runs the in-place transform on it and returns
        // that object.
        final Vector4 transformed = new Vector4(vector);
        transformInPlace(transformed);
        return transformed;
    }

    @Override
    public final void transformInPlace(final Vector4 vector) {
        final double zz;
        final double ww;
        final double xx;
        final double yy;
        // Full 4×4 product with w kept as the fourth result, not divided out. Example: the
        // identity with m03 = 5 maps (1,0,0,1) to (6,0,0,1), but maps (1,0,0,0) to (1,0,0,0),
        // because a zero w drops the translation.
        xx = m00 * vector.x + m01 * vector.y + m02 * vector.z + m03 * vector.w;
        yy = m10 * vector.x + m11 * vector.y + m12 * vector.z + m13 * vector.w;
        zz = m20 * vector.x + m21 * vector.y + m22 * vector.z + m23 * vector.w;
        ww = m30 * vector.x + m31 * vector.y + m32 * vector.z + m33 * vector.w;
        vector.x = xx;
        vector.y = yy;
        vector.z = zz;
        vector.w = ww;
    }

    @Override
    public final TransformMatrix4 transformQuad(final TransformMatrix4 other) {
        // A null other gives a new TransformMatrix4 copied from this, not null.
        if (other != null) {
            // other's entries are read into locals, and the product goes into a new matrix, so
            // neither this nor other changes, even when other is this.
            final double b00 = other.m00;
            final double b10 = other.m10;
            final double b20 = other.m20;
            final double b30 = other.m30;
            final double b01 = other.m01;
            final double b11 = other.m11;
            final double b21 = other.m21;
            final double b31 = other.m31;
            final double b02 = other.m02;
            final double b12 = other.m12;
            final double b22 = other.m22;
            final double b32 = other.m32;
            final double b03 = other.m03;
            final double b13 = other.m13;
            final double b23 = other.m23;
            final double b33 = other.m33;
            // Entry (r,c) of the result is row r of this dotted with column c of other, so the
            // result is this × other: a point mapped by the result is mapped by other first, then
            // by this. The arguments follow the row-major order of the 16-argument constructor.
            return new TransformMatrix4(m00 * (b00) + m01 * (b10) + m02 * (b20) + m03 * (b30), m00 * (b01) + m01 * (b11)
                    + m02 * (b21) + m03 * (b31), m00 * (b02) + m01 * (b12) + m02 * (b22) + m03 * (b32), m00
                    * (b03) + m01 * (b13) + m02 * (b23) + m03 * (b33), m10 * (b00) + m11 * (b10) + m12 * (b20)
                    + m13 * (b30), m10 * (b01) + m11 * (b11) + m12 * (b21) + m13 * (b31), m10 * (b02)
                    + m11 * (b12) + m12 * (b22) + m13 * (b32), m10 * (b03) + m11 * (b13) + m12 * (b23) + m13
                    * (b33), m20 * (b00) + m21 * (b10) + m22 * (b20) + m23 * (b30), m20 * (b01) + m21 * (b11)
                    + m22 * (b21) + m23 * (b31), m20 * (b02) + m21 * (b12) + m22 * (b22) + m23 * (b32), m20
                    * (b03) + m21 * (b13) + m22 * (b23) + m23 * (b33), m30 * (b00) + m31 * (b10) + m32 * (b20)
                    + m33 * (b30), m30 * (b01) + m31 * (b11) + m32 * (b21) + m33 * (b31), m30 * (b02) + m31
                    * (b12) + m32 * (b22) + m33 * (b32), m30 * (b03) + m31 * (b13) + m32 * (b23) + m33 * (b33));
        }
        return new TransformMatrix4(this);
    }

    @Override
    public final Transform2 concatenate(final Transform2 i) {
        // Each of the sixteen final locals is assigned exactly once in whichever branch runs, then
        // passed to the constructor at the end.
        final double result00;
        final double result01;
        final double result02;
        final double result03;
        final double result10;
        final double result11;
        final double result12;
        final double result13;
        final double result20;
        final double result21;
        final double result22;
        final double result23;
        final double result30;
        final double result31;
        final double result32;
        final double result33;
        // Same product as transformQuad, this × i, but it reads i through its getters and returns
        // a Matrix4Impl instead of a TransformMatrix4.
        if (i != null) {
            final Transform2 t;
            // isAffine() true means, in this class's meaning, a bottom row other than 0,0,0,1, so
            // all sixteen entries of i take part.
            if (i.isAffine()) {
                final double b00;
                final double b10;
                final double b20;
                final double b30;
                final double b01;
                final double b11;
                final double b21;
                final double b31;
                final double b02;
                final double b12;
                final double b22;
                final double b32;
                final double b03;
                final double b13;
                final double b23;
                final double b33;
                b00 = (t = i).getM00();
                b10 = t.getM10();
                b20 = t.getM20();
                b30 = t.getM30();
                b01 = t.getM01();
                b11 = t.getM11();
                b21 = t.getM21();
                b31 = t.getM31();
                b02 = t.getM02();
                b12 = t.getM12();
                b22 = t.getM22();
                b32 = t.getM32();
                b03 = t.getM03();
                b13 = t.getM13();
                b23 = t.getM23();
                b33 = t.getM33();
                // Results are grouped by column of i: resultRC is row R of this dotted with column
                // C of i. Example: this a uniform scale by 2 and i a translation of 3 along x
                // gives result03 = 2 × 3 = 6, so this scales the translation as well.
                result00 = m00 * b00 + m01 * b10 + m02 * b20 + m03 * b30;
                result10 = m10 * b00 + m11 * b10 + m12 * b20 + m13 * b30;
                result20 = m20 * b00 + m21 * b10 + m22 * b20 + m23 * b30;
                result30 = m30 * b00 + m31 * b10 + m32 * b20 + m33 * b30;
                result01 = m00 * b01 + m01 * b11 + m02 * b21 + m03 * b31;
                result11 = m10 * b01 + m11 * b11 + m12 * b21 + m13 * b31;
                result21 = m20 * b01 + m21 * b11 + m22 * b21 + m23 * b31;
                result31 = m30 * b01 + m31 * b11 + m32 * b21 + m33 * b31;
                result02 = m00 * b02 + m01 * b12 + m02 * b22 + m03 * b32;
                result12 = m10 * b02 + m11 * b12 + m12 * b22 + m13 * b32;
                result22 = m20 * b02 + m21 * b12 + m22 * b22 + m23 * b32;
                result32 = m30 * b02 + m31 * b12 + m32 * b22 + m33 * b32;
                result03 = m00 * b03 + m01 * b13 + m02 * b23 + m03 * b33;
                result13 = m10 * b03 + m11 * b13 + m12 * b23 + m13 * b33;
                result23 = m20 * b03 + m21 * b13 + m22 * b23 + m23 * b33;
                result33 = m30 * b03 + m31 * b13 + m32 * b23 + m33 * b33;
            } else {
                // This branch treats i's bottom row as 0,0,0,1. Its m03..m33 results therefore add
                // this matrix's last column once, instead of scaling it by b33. TransformMatrix4.isAffine()
                // returns false only when its own bottom row is exactly 0,0,0,1.
                final double b00;
                final double b10;
                final double b20;
                final double b01;
                final double b11;
                final double b21;
                final double b02;
                final double b12;
                final double b22;
                final double b03;
                final double b13;
                final double b23;
                b00 = (t = i).getM00();
                b10 = t.getM10();
                b20 = t.getM20();
                b01 = t.getM01();
                b11 = t.getM11();
                b21 = t.getM21();
                b02 = t.getM02();
                b12 = t.getM12();
                b22 = t.getM22();
                b03 = t.getM03();
                b13 = t.getM13();
                b23 = t.getM23();
                result00 = m00 * b00 + m01 * b10 + m02 * b20;
                result10 = m10 * b00 + m11 * b10 + m12 * b20;
                result20 = m20 * b00 + m21 * b10 + m22 * b20;
                result30 = m30 * b00 + m31 * b10 + m32 * b20;
                result01 = m00 * b01 + m01 * b11 + m02 * b21;
                result11 = m10 * b01 + m11 * b11 + m12 * b21;
                result21 = m20 * b01 + m21 * b11 + m22 * b21;
                result31 = m30 * b01 + m31 * b11 + m32 * b21;
                result02 = m00 * b02 + m01 * b12 + m02 * b22;
                result12 = m10 * b02 + m11 * b12 + m12 * b22;
                result22 = m20 * b02 + m21 * b12 + m22 * b22;
                result32 = m30 * b02 + m31 * b12 + m32 * b22;
                // Example: this the identity and i a translation of 5 along x give result03 = 1 ×
                // 5 + 0 + 0 + 0 = 5.
                result03 = m00 * b03 + m01 * b13 + m02 * b23 + m03;
                result13 = m10 * b03 + m11 * b13 + m12 * b23 + m13;
                result23 = m20 * b03 + m21 * b13 + m22 * b23 + m23;
                result33 = m30 * b03 + m31 * b13 + m32 * b23 + m33;
            }
        } else {
            // A null i gives a Matrix4Impl built from this, so the caller still receives a new
            // object.
            return new Matrix4Impl(this);
        }
        // The sixteen results are passed in row-major order.
        return new Matrix4Impl(result00, result01, result02, result03, result10, result11, result12, result13,
                result20, result21, result22, result23, result30, result31, result32, result33);
    }


    /**
     * Premultiplies in place: this becomes i × this. A null i throws NullPointerException, since
     * nothing guards it. If i is this same object, every b value is read before any field is
     * written, so the product still uses the old values.
     */
    public final void multiplyInPlace(final Transform2 i) {
        // Unlike concatenate, the result replaces this object's fields, and nothing is returned.
        final double result00;
        final double result01;
        final double result02;
        final double result03;
        final double result10;
        final double result11;
        final double result12;
        final double result13;
        final double result20;
        final double result21;
        final double result22;
        final double result23;
        final double result30;
        final double result31;
        final double result32;
        final double result33;
        // The branch follows i.isAffine(). Every value of i is read through its getters, so i may
        // be any Transform2.
        if (i.isAffine()) {
            final double b00;
            final double b10;
            final double b20;
            final double b30;
            final double b01;
            final double b11;
            final double b21;
            final double b31;
            final double b02;
            final double b12;
            final double b22;
            final double b32;
            final double b03;
            final double b13;
            final double b23;
            final double b33;
            b00 = i.getM00();
            b10 = i.getM10();
            b20 = i.getM20();
            b30 = i.getM30();
            b01 = i.getM01();
            b11 = i.getM11();
            b21 = i.getM21();
            b31 = i.getM31();
            b02 = i.getM02();
            b12 = i.getM12();
            b22 = i.getM22();
            b32 = i.getM32();
            b03 = i.getM03();
            b13 = i.getM13();
            b23 = i.getM23();
            b33 = i.getM33();
            // Works one column at a time. Column j of the result reads only column j of this, so
            // writing a finished column back cannot disturb columns not yet computed. All four
            // results of a column must be computed before any of them is stored.
            result00 = b00 * m00 + b01 * m10 + b02 * m20 + b03 * m30;
            result10 = b10 * m00 + b11 * m10 + b12 * m20 + b13 * m30;
            result20 = b20 * m00 + b21 * m10 + b22 * m20 + b23 * m30;
            result30 = b30 * m00 + b31 * m10 + b32 * m20 + b33 * m30;
            m00 = result00;
            m10 = result10;
            m20 = result20;
            m30 = result30;
            result01 = b00 * m01 + b01 * m11 + b02 * m21 + b03 * m31;
            result11 = b10 * m01 + b11 * m11 + b12 * m21 + b13 * m31;
            result21 = b20 * m01 + b21 * m11 + b22 * m21 + b23 * m31;
            result31 = b30 * m01 + b31 * m11 + b32 * m21 + b33 * m31;
            m01 = result01;
            m11 = result11;
            m21 = result21;
            m31 = result31;
            result02 = b00 * m02 + b01 * m12 + b02 * m22 + b03 * m32;
            result12 = b10 * m02 + b11 * m12 + b12 * m22 + b13 * m32;
            result22 = b20 * m02 + b21 * m12 + b22 * m22 + b23 * m32;
            result32 = b30 * m02 + b31 * m12 + b32 * m22 + b33 * m32;
            m02 = result02;
            m12 = result12;
            m22 = result22;
            m32 = result32;
            // In this branch the last column mixes in b30..b33, so a projective i also changes
            // m33, and with it the w of later point transforms.
            result03 = b00 * m03 + b01 * m13 + b02 * m23 + b03 * m33;
            result13 = b10 * m03 + b11 * m13 + b12 * m23 + b13 * m33;
            result23 = b20 * m03 + b21 * m13 + b22 * m23 + b23 * m33;
            result33 = b30 * m03 + b31 * m13 + b32 * m23 + b33 * m33;
            m03 = result03;
            m13 = result13;
            m23 = result23;
            m33 = result33;
        } else {
            final double b00;
            final double b10;
            final double b20;
            final double b01;
            final double b11;
            final double b21;
            final double b02;
            final double b12;
            final double b22;
            final double b03;
            final double b13;
            final double b23;
            b00 = i.getM00();
            b10 = i.getM10();
            b20 = i.getM20();
            b01 = i.getM01();
            b11 = i.getM11();
            b21 = i.getM21();
            b02 = i.getM02();
            b12 = i.getM12();
            b22 = i.getM22();
            b03 = i.getM03();
            b13 = i.getM13();
            b23 = i.getM23();
            // This branch never reads i's bottom row and leaves m30..m33 untouched. That equals a
            // full product only when i's bottom row is 0,0,0,1.
            result00 = b00 * m00 + b01 * m10 + b02 * m20 + b03 * m30;
            result10 = b10 * m00 + b11 * m10 + b12 * m20 + b13 * m30;
            result20 = b20 * m00 + b21 * m10 + b22 * m20 + b23 * m30;
            // As in the other branch, each column's three results are computed before being
            // stored, and later columns read only their own column of this.
            m00 = result00;
            m10 = result10;
            m20 = result20;
            result01 = b00 * m01 + b01 * m11 + b02 * m21 + b03 * m31;
            result11 = b10 * m01 + b11 * m11 + b12 * m21 + b13 * m31;
            result21 = b20 * m01 + b21 * m11 + b22 * m21 + b23 * m31;
            m01 = result01;
            m11 = result11;
            m21 = result21;
            result02 = b00 * m02 + b01 * m12 + b02 * m22 + b03 * m32;
            result12 = b10 * m02 + b11 * m12 + b12 * m22 + b13 * m32;
            result22 = b20 * m02 + b21 * m12 + b22 * m22 + b23 * m32;
            m02 = result02;
            m12 = result12;
            m22 = result22;
            // Example: this a translation of 1 along x (m03 = 1, otherwise identity) and i a
            // uniform scale of 2 give result03 = 2 × 1 = 2; the translation is scaled, as i × this
            // requires.
            result03 = b00 * m03 + b01 * m13 + b02 * m23 + b03 * m33;
            result13 = b10 * m03 + b11 * m13 + b12 * m23 + b13 * m33;
            result23 = b20 * m03 + b21 * m13 + b22 * m23 + b23 * m33;
            m03 = result03;
            m13 = result13;
            m23 = result23;
        }
    }

    // tx, ty and tz all take effect
    public final void translate(final double tx, final double ty, final double tz) {
        // Same as postmultiplying by a translation, so tx, ty and tz are in the coordinates fed into
        // this matrix, not in its output. Because the bottom row takes part, a nonzero m30, m31 or m32
        // changes m33 as well.
        m03 += tx * m00 + ty * m01 + tz * m02;
        // Example: with m00 = 2 and the rest identity, translate(1, 0, 0) has just added 2 to m03,
        // not 1, because tx passes through column 0; these rows do the same for y and z.
        m13 += tx * m10 + ty * m11 + tz * m12;
        m23 += tx * m20 + ty * m21 + tz * m22;
        // With a bottom row of 0,0,0,1 this line adds 0, and m33 stays 1.
        m33 += tx * m30 + ty * m31 + tz * m32;
    }

    @Override
    public final double[] toArray() {
        // Row-major: index r*4 + c holds entry (r,c), for example index 3 is m03 and index 12 is
        // m30.
        return new double[]{m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33};
    }

    @Override
    public final double getDeterminant() {
        // Cofactor expansion along the first row, with each 3×3 minor expanded inline. Example: a
        // diagonal of 2, 3, 4, 1 gives 2 × 3 × 4 × 1 = 24, and the identity gives 1. A nearly
        // singular matrix can give a tiny nonzero value because of rounding.
        return m00
                * (m11 * (m22 * m33 - m23 * m32) - m12 * (m21 * m33 - m23 * m31) + m13 * (m21 * m32 - m22 * m31))
                - m01
                * (m10 * (m22 * m33 - m23 * m32) - m12 * (m20 * m33 - m23 * m30) + m13 * (m20 * m32 - m22 * m30))
                + m02
                * (m10 * (m21 * m33 - m23 * m31) - m11 * (m20 * m33 - m23 * m30) + m13 * (m20 * m31 - m21 * m30))
                - m03
                * (m10 * (m21 * m32 - m22 * m31) - m11 * (m20 * m32 - m22 * m30) + m12 * (m20 * m31 - m21 * m30));
    }

    @Override
    public final boolean isAffine() {
        // Returns true when any bottom-row entry differs from 0,0,0,1, for example m32 = 1. The
        // identity, and any matrix whose bottom row is 0,0,0,1, give false. concatenate and
        // multiplyInPlace read this result to pick their branch.
        if ((m32 != 0.0) || (m30 != 0.0) || (m31 != 0.0) || (m33 != 1.0)) return true;
        return false;
    }

    @Override
    public final String toString() {
        // Prints the rows in braces, comma-separated, using Double's default text; the identity
        // prints as {{1.0,0.0,0.0,0.0},{0.0,1.0,0.0,0.0},{0.0,0.0,1.0,0.0},{0.0,0.0,0.0,1.0}}.
        return "{{" + m00 + "," + m01 + "," + m02 + "," + m03 + "},{" + m10 + "," + m11 + "," + m12 + "," + m13
                + "},{" + m20 + "," + m21 + "," + m22 + "," + m23 + "},{" + m30 + "," + m31 + "," + m32 + ","
                + m33 + "}}";
    }

    @Override
    public final boolean equals(Object obj) {
        TransformMatrix4 matrix;
        if (this == obj)
            return true;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the bit patterns that hashCode uses.
        if (obj != null) {
            // Requires the exact class, so a Matrix4Impl or any other Transform2 with the same
            // entries is never equal to this.
            if (getClass() == (obj).getClass()) {
                // The checks stop at the first entry that differs.
                if (Double.compare((matrix = (TransformMatrix4) obj).m33, m33) == 0)
                    if (Double.compare(matrix.m30, m30) == 0)
                        if (Double.compare(matrix.m31, m31) == 0)
                            if (Double.compare(matrix.m32, m32) == 0)
                                if (Double.compare(matrix.m03, m03) == 0)
                                    if (Double.compare(matrix.m00, m00) == 0)
                                        if (Double.compare(matrix.m01, m01) == 0)
                                            if (Double.compare(matrix.m02, m02) == 0)
                                                if (Double.compare(matrix.m13, m13) == 0)
                                                    if (Double.compare(matrix.m10, m10) == 0)
                                                        if (Double.compare(matrix.m11, m11) == 0)
                                                            if (Double.compare(matrix.m12, m12) == 0)
                                                                if (Double.compare(matrix.m23, m23) == 0)
                                                                    if (Double.compare(matrix.m20, m20) == 0)
                                                                        if (Double.compare(matrix.m21, m21) == 0)
                                                                            if (Double.compare(matrix.m22, m22) == 0)
                                                                                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long temp;
        // Each entry contributes Double.doubleToLongBits folded to 32 bits, and the entries are
        // combined with the multiplier 31 in row-major order. Matrices that are equal under equals
        // have the same bit patterns, so they hash alike.
        int result = (int) ((temp = Double.doubleToLongBits(m00)) ^ temp >>> 32);
        result = 31 * result + (int) ((temp = Double.doubleToLongBits(m01)) ^ temp >>> 32);
        result = 31 * result + (int) ((temp = Double.doubleToLongBits(m02)) ^ temp >>> 32);
        result = 31 * result + (int) ((temp = Double.doubleToLongBits(m03)) ^ temp >>> 32);
        result = 31 * result + (int) ((temp = Double.doubleToLongBits(m10)) ^ temp >>> 32);
        result = 31 * result + (int) ((temp = Double.doubleToLongBits(m11)) ^ temp >>> 32);
        result = 31 * result + (int) ((temp = Double.doubleToLongBits(m12)) ^ temp >>> 32);
        result = 31 * result + (int) ((temp = Double.doubleToLongBits(m13)) ^ temp >>> 32);
        result = 31 * result + (int) ((temp = Double.doubleToLongBits(m20)) ^ temp >>> 32);
        result = 31 * result + (int) ((temp = Double.doubleToLongBits(m21)) ^ temp >>> 32);
        result = 31 * result + (int) ((temp = Double.doubleToLongBits(m22)) ^ temp >>> 32);
        result = 31 * result + (int) ((temp = Double.doubleToLongBits(m23)) ^ temp >>> 32);
        result = 31 * result + (int) ((temp = Double.doubleToLongBits(m30)) ^ temp >>> 32);
        result = 31 * result + (int) ((temp = Double.doubleToLongBits(m31)) ^ temp >>> 32);
        result = 31 * result + (int) ((temp = Double.doubleToLongBits(m32)) ^ temp >>> 32);
        result = 31 * result + (int) ((temp = Double.doubleToLongBits(m33)) ^ temp >>> 32);
        return result;
    }

    @Override
    public final boolean isInvertible() {
        // True only when all sixteen entries equal the identity exactly; the determinant plays no
        // part, so a scale by 2 gives false.
        if ((m00 == 1.0) && (m01 == 0.0) && (m02 == 0.0) && (m03 == 0.0) && (m10 == 0.0) && (m11 == 1.0)
                && (m12 == 0.0) && (m13 == 0.0) && (m20 == 0.0) && (m21 == 0.0) && (m22 == 1.0) && (m23 == 0.0)
                && (m30 == 0.0) && (m31 == 0.0) && (m32 == 0.0) && (m33 == 1.0)) return true;
        return false;
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        // Delegates to the superclass; all state is sixteen doubles, so a copy of the fields holds
        // the whole matrix.
        return super.clone();
    }

    @Override
    public final Transform2 invert() {
        TransformMatrix4 self;
        final double det;
        // The inverse is the adjugate divided by the determinant, with each signed 3×3 cofactor
        // placed in transposed position. Example: a diagonal of 2, 4, 1, 1 has det 8, and the
        // first argument is 4 × 1 × 1 / 8 = 0.5, the reciprocal of m00.
        if ((det = (self = this).getDeterminant()) != 0.0) {
            // Each argument recomputes its 3×3 minor from the current fields and multiplies by
            // 1/det. Argument order is row-major, matching the 16-argument constructor.
            return new TransformMatrix4((self.m11 * (self.m22 * self.m33 - self.m23 * self.m32) - self.m12
                    * (self.m21 * self.m33 - self.m23 * self.m31) + self.m13 * (self.m21 * self.m32 - self.m22
                    * self.m31)) * (1.0D / det), -(self.m01 * (self.m22 * self.m33 - self.m23 * self.m32) - self.m02
                    * (self.m21 * self.m33 - self.m23 * self.m31) + self.m03 * (self.m21 * self.m32 - self.m22
                    * self.m31)) * (1.0D / det), (self.m01 * (self.m12 * self.m33 - self.m13 * self.m32) - self.m02
                    * (self.m11 * self.m33 - self.m13 * self.m31) + self.m03 * (self.m11 * self.m32 - self.m12
                    * self.m31)) * (1.0D / det), -(self.m01 * (self.m12 * self.m23 - self.m13 * self.m22) - self.m02
                    * (self.m11 * self.m23 - self.m13 * self.m21) + self.m03 * (self.m11 * self.m22 - self.m12
                    * self.m21)) * (1.0D / det), -(self.m10 * (self.m22 * self.m33 - self.m23 * self.m32) - self.m12
                    * (self.m20 * self.m33 - self.m23 * self.m30) + self.m13 * (self.m20 * self.m32 - self.m22
                    * self.m30)) * (1.0D / det), (self.m00 * (self.m22 * self.m33 - self.m23 * self.m32) - self.m02
                    * (self.m20 * self.m33 - self.m23 * self.m30) + self.m03 * (self.m20 * self.m32 - self.m22
                    * self.m30)) * (1.0D / det), -(self.m00 * (self.m12 * self.m33 - self.m13 * self.m32) - self.m02
                    * (self.m10 * self.m33 - self.m13 * self.m30) + self.m03 * (self.m10 * self.m32 - self.m12
                    * self.m30)) * (1.0D / det), (self.m00 * (self.m12 * self.m23 - self.m13 * self.m22) - self.m02
                    * (self.m10 * self.m23 - self.m13 * self.m20) + self.m03 * (self.m10 * self.m22 - self.m12
                    * self.m20)) * (1.0D / det), (self.m10 * (self.m21 * self.m33 - self.m23 * self.m31) - self.m11
                    * (self.m20 * self.m33 - self.m23 * self.m30) + self.m13 * (self.m20 * self.m31 - self.m21
                    * self.m30)) * (1.0D / det), -(self.m00 * (self.m21 * self.m33 - self.m23 * self.m31) - self.m01
                    * (self.m20 * self.m33 - self.m23 * self.m30) + self.m03 * (self.m20 * self.m31 - self.m21
                    * self.m30)) * (1.0D / det), (self.m00 * (self.m11 * self.m33 - self.m13 * self.m31) - self.m01
                    * (self.m10 * self.m33 - self.m13 * self.m30) + self.m03 * (self.m10 * self.m31 - self.m11
                    * self.m30)) * (1.0D / det), -(self.m00 * (self.m11 * self.m23 - self.m13 * self.m21) - self.m01
                    * (self.m10 * self.m23 - self.m13 * self.m20) + self.m03 * (self.m10 * self.m21 - self.m11
                    * self.m20)) * (1.0D / det), -(self.m10 * (self.m21 * self.m32 - self.m22 * self.m31) - self.m11
                    * (self.m20 * self.m32 - self.m22 * self.m30) + self.m12 * (self.m20 * self.m31 - self.m21
                    * self.m30)) * (1.0D / det), (self.m00 * (self.m21 * self.m32 - self.m22 * self.m31) - self.m01
                    * (self.m20 * self.m32 - self.m22 * self.m30) + self.m02 * (self.m20 * self.m31 - self.m21
                    * self.m30)) * (1.0D / det), -(self.m00 * (self.m11 * self.m32 - self.m12 * self.m31) - self.m01
                    * (self.m10 * self.m32 - self.m12 * self.m30) + self.m02 * (self.m10 * self.m31 - self.m11
                    * self.m30)) * (1.0D / det), (self.m00 * (self.m11 * self.m22 - self.m12 * self.m21) - self.m01
                    * (self.m10 * self.m22 - self.m12 * self.m20) + self.m02 * (self.m10 * self.m21 - self.m11
                    * self.m20)) * (1.0D / det));
        } else {
            // Only a determinant of exactly 0.0 gives null, and callers must check for it; a tiny
            // nonzero determinant still yields very large entries.
            return null;
        }
    }

}
