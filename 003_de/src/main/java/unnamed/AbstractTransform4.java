/*
 * Supplies every Transform2 operation for a 4x4 matrix that it reads only through getM00 to getM33
 * (first digit row, second digit column), holding no entries of its own. Points are column vectors
 * (x, y, z, 1): rows 0 to 2 give the new coordinates and row 3 gives the divisor w, while
 * direction vectors use only the upper-left 3x3 block. concatenate and transformQuad form the
 * product this * other, invert divides the adjugate by the determinant, and copy relies on clone.
 * The transformInPlace overloads and transformPoints write into their arguments, and the other
 * methods build new results.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.io.Serializable;

public abstract class AbstractTransform4 implements Serializable,Cloneable,Transform2 {

    @Override
    public
    Vector3 transformVector3 ( Vector3 vector ) {
        // Direction vectors skip the translation column and row 3, so translation does not move
        // them and no divide happens. A translation-only matrix returns a vector with the same
        // components.
        final double x = vector.getX();
        final double y = vector.getY();
        final double z = vector.getZ();

        return new Vector33 ( getM00() * x + getM01() * y + getM02() * z,
                              getM10() * x + getM11() * y + getM12() * z,
                              getM20() * x + getM21() * y + getM22() * z );
    }

    @Override
    public
    Point3 transformMatrix ( Point3 point ) {
        final double x = point.getX();
        final double y = point.getY();
        final double z = point.getZ();

        // Rows 0 to 2 are applied to the point as (x, y, z, 1), so m03, m13 and m23 add the
        // translation.
        final double newX = getM00() * x + getM01() * y + getM02() * z + getM03();
        final double newY = getM10() * x + getM11() * y + getM12() * z + getM13();
        final double newZ = getM20() * x + getM21() * y + getM22() * z + getM23();
        final double w = getM30() * x + getM31() * y + getM32() * z + getM33();
        // This is the perspective divide by the row-3 result. For a bottom row of (0, 0, 0, 1), w
        // is 1 and the divide changes nothing. A w of 0 makes div infinite, so the coordinates
        // become infinite or NaN.
        final double div = 1 / w;

        return new Point32 ( div * newX, div * newY, div * newZ );
    }

    @Override
    public
    Point3 transformMatrixFromSource ( Point2 point ) {
        final double x = point.getX();
        final double y = point.getY();

        // The 2D point is taken as (x, y, 0, 1), so column 2 drops out. For the point (1, 2), newX
        // is m00 + 2*m01 + m03.
        final double newX = getM00() * x + getM01() * y + getM03();
        final double newY = getM10() * x + getM11() * y + getM13();
        final double newZ = getM20() * x + getM21() * y + getM23();
        final double w = getM30() * x + getM31() * y + getM33();
        final double div = 1 / w;

        return new Point32 ( div * newX, div * newY, div * newZ );
    }

    @Override
    public
    Vector32 transformVector ( Vector32 vector ) {
        // This is the same 3x3 product as transformVector3, read straight from the public fields
        // into a new Vector32.
        return new Vector32 ( getM00() * vector.x + getM01() * vector.y + getM02() * vector.z,
                              getM10() * vector.x + getM11() * vector.y + getM12() * vector.z,
                              getM20() * vector.x + getM21() * vector.y + getM22() * vector.z );
    }

    @Override
    public
    Point33 transformPoint ( Point33 point ) {
        Point33 result = new Point33 ( getM00() * point.x + getM01() * point.y + getM02() * point.z + getM03(),
                                                getM10() * point.x + getM11() * point.y + getM12() * point.z + getM13(),
                                                getM20() * point.x + getM21() * point.y + getM22() * point.z + getM23() );

        // scale3 multiplies by 1/w after the result is built. When w is exactly 1 it skips the
        // multiply, and a w of 0 gives an infinite factor.
        result.scale3 ( 1 / ( getM30() * point.x + getM31() * point.y + getM32() * point.z + getM33() ) );

        return ( result );
    }

    @Override
    public
    Point33 transformPoint2D ( Point22 point ) {
        Point33 result = new Point33 ( getM00() * point.x + getM01() * point.y + getM03(),
                                                getM10() * point.x + getM11() * point.y + getM13(),
                                                getM20() * point.x + getM21() * point.y + getM23() );

        // This works as in transformPoint, with z taken as 0 so that column 2 is unused.
        result.scale3 ( 1 / ( getM30() * point.x + getM31() * point.y + getM33() ) );

        return ( result );
    }

    @Override
    public
    Transform2 concatenate ( Transform2 transform ) {
        // The result is this * transform, so applying it equals applying transform first and this
        // second. Example: this translates by (5, 0, 0) and transform scales by 2; the product has
        // m00 = 2 and m03 = 5, so (1, 0, 0) maps to (7, 0, 0). A null argument returns a
        // Matrix4Impl built from this.
        if ( transform != null ) {
            // The entries of this are read into locals once, so each getter is called a single
            // time rather than once per product term.
            final double m00 = getM00();
            final double m10 = getM10();
            final double m20 = getM20();
            final double m30 = getM30();
            final double m01 = getM01();
            final double m11 = getM11();
            final double m21 = getM21();
            final double m31 = getM31();
            final double m02 = getM02();
            final double m12 = getM12();
            final double m22 = getM22();
            final double m32 = getM32();
            final double m03 = getM03();
            final double m13 = getM13();
            final double m23 = getM23();
            final double m33 = getM33();

            // For an argument using this class's isAffine, true means its bottom row differs from
            // (0, 0, 0, 1), so this branch computes the full 4x4 product.
            if ( transform.isAffine() ) {
                final double n00 = transform.getM00();
                final double n10 = transform.getM10();
                final double n20 = transform.getM20();
                final double n30 = transform.getM30();
                final double n01 = transform.getM01();
                final double n11 = transform.getM11();
                final double n21 = transform.getM21();
                final double n31 = transform.getM31();
                final double n02 = transform.getM02();
                final double n12 = transform.getM12();
                final double n22 = transform.getM22();
                final double n32 = transform.getM32();
                final double n03 = transform.getM03();
                final double n13 = transform.getM13();
                final double n23 = transform.getM23();
                final double n33 = transform.getM33();

                // Entry (i, j) of the result is the dot product of row i of this with column j of
                // transform.
                return ( new Matrix4Impl (
                        m00 * n00 + m01 * n10 + m02 * n20 + m03 * n30,
                        m00 * n01 + m01 * n11 + m02 * n21 + m03 * n31,
                        m00 * n02 + m01 * n12 + m02 * n22 + m03 * n32,
                        m00 * n03 + m01 * n13 + m02 * n23 + m03 * n33,
                        m10 * n00 + m11 * n10 + m12 * n20 + m13 * n30,
                        m10 * n01 + m11 * n11 + m12 * n21 + m13 * n31,
                        m10 * n02 + m11 * n12 + m12 * n22 + m13 * n32,
                        m10 * n03 + m11 * n13 + m12 * n23 + m13 * n33,
                        m20 * n00 + m21 * n10 + m22 * n20 + m23 * n30,
                        m20 * n01 + m21 * n11 + m22 * n21 + m23 * n31,
                        m20 * n02 + m21 * n12 + m22 * n22 + m23 * n32,
                        m20 * n03 + m21 * n13 + m22 * n23 + m23 * n33,
                        m30 * n00 + m31 * n10 + m32 * n20 + m33 * n30,
                        m30 * n01 + m31 * n11 + m32 * n21 + m33 * n31,
                        m30 * n02 + m31 * n12 + m32 * n22 + m33 * n32,
                        m30 * n03 + m31 * n13 + m32 * n23 + m33 * n33 ) );
            } else {
                // This is the shortcut for a bottom row of (0, 0, 0, 1), the only case where this
                // class's isAffine returns false. Here n30 to n32 are taken as 0 and n33 as 1, so
                // row 3 of the argument is never read, the first three columns drop the m*3 terms,
                // and each m*3 entry is added alone in the last column.
                final double n00 = transform.getM00();
                final double n10 = transform.getM10();
                final double n20 = transform.getM20();
                final double n01 = transform.getM01();
                final double n11 = transform.getM11();
                final double n21 = transform.getM21();
                final double n02 = transform.getM02();
                final double n12 = transform.getM12();
                final double n22 = transform.getM22();
                final double n03 = transform.getM03();
                final double n13 = transform.getM13();
                final double n23 = transform.getM23();

                return ( new Matrix4Impl (
                        m00 * n00 + m01 * n10 + m02 * n20,
                        m00 * n01 + m01 * n11 + m02 * n21,
                        m00 * n02 + m01 * n12 + m02 * n22,
                        m00 * n03 + m01 * n13 + m02 * n23 + m03,
                        m10 * n00 + m11 * n10 + m12 * n20,
                        m10 * n01 + m11 * n11 + m12 * n21,
                        m10 * n02 + m11 * n12 + m12 * n22,
                        m10 * n03 + m11 * n13 + m12 * n23 + m13,
                        m20 * n00 + m21 * n10 + m22 * n20,
                        m20 * n01 + m21 * n11 + m22 * n21,
                        m20 * n02 + m21 * n12 + m22 * n22,
                        m20 * n03 + m21 * n13 + m22 * n23 + m23,
                        m30 * n00 + m31 * n10 + m32 * n20,
                        m30 * n01 + m31 * n11 + m32 * n21,
                        m30 * n02 + m31 * n12 + m32 * n22,
                        m30 * n03 + m31 * n13 + m32 * n23 + m33 ) );
            }
        } else {
            return ( new Matrix4Impl ( this ) );
        }
    }

    @Override
    public
    Vector4 transformRect ( Vector4 vector ) {
        // Works on a new Vector4 built from the argument and returns it; transformInPlace is
        // applied to that new object.
        final Vector4 result = new Vector4 ( vector );

        transformInPlace ( result );

        return ( result );
    }

    @Override
    public
    void transformInPlace ( Vector4 vector ) {
        // All four products are computed into locals before any field is written, because each new
        // component reads all four old ones; assigning vector.x first would corrupt newV1 to
        // newV3. No divide by w happens here, so w keeps the row-3 result.
        final double newV0 = getM00() * vector.x + getM01() * vector.y + getM02() * vector.z + getM03() * vector.w;
        final double newV1 = getM10() * vector.x + getM11() * vector.y + getM12() * vector.z + getM13() * vector.w;
        final double newV2 = getM20() * vector.x + getM21() * vector.y + getM22() * vector.z + getM23() * vector.w;
        final double newV3 = getM30() * vector.x + getM31() * vector.y + getM32() * vector.z + getM33() * vector.w;

        vector.x = newV0;
        vector.y = newV1;
        vector.z = newV2;
        vector.w = newV3;
    }

    @Override
    public
    TransformMatrix4 transformQuad ( TransformMatrix4 quad ) {
        if ( quad != null ) {
            // This computes the same product as the full branch of concatenate, this * quad, but
            // returns a TransformMatrix4 and has no shortcut branch.
            final double m00 = getM00(); final double n00 = quad.getM00(); final double m10 = getM10(); final double n10 = quad.getM10(); final double m20 = getM20(); final double n20 = quad.getM20(); final double m30 = getM30(); final double n30 = quad.getM30();
            final double m01 = getM01(); final double n01 = quad.getM01(); final double m11 = getM11(); final double n11 = quad.getM11(); final double m21 = getM21(); final double n21 = quad.getM21(); final double m31 = getM31(); final double n31 = quad.getM31();
            final double m02 = getM02(); final double n02 = quad.getM02(); final double m12 = getM12(); final double n12 = quad.getM12(); final double m22 = getM22(); final double n22 = quad.getM22(); final double m32 = getM32(); final double n32 = quad.getM32();
            final double m03 = getM03(); final double n03 = quad.getM03(); final double m13 = getM13(); final double n13 = quad.getM13(); final double m23 = getM23(); final double n23 = quad.getM23(); final double m33 = getM33(); final double n33 = quad.getM33();

            return ( new TransformMatrix4 (
                        m00 * n00 + m01 * n10 + m02 * n20 + m03 * n30,
                        m00 * n01 + m01 * n11 + m02 * n21 + m03 * n31,
                        m00 * n02 + m01 * n12 + m02 * n22 + m03 * n32,
                        m00 * n03 + m01 * n13 + m02 * n23 + m03 * n33,
                        m10 * n00 + m11 * n10 + m12 * n20 + m13 * n30,
                        m10 * n01 + m11 * n11 + m12 * n21 + m13 * n31,
                        m10 * n02 + m11 * n12 + m12 * n22 + m13 * n32,
                        m10 * n03 + m11 * n13 + m12 * n23 + m13 * n33,
                        m20 * n00 + m21 * n10 + m22 * n20 + m23 * n30,
                        m20 * n01 + m21 * n11 + m22 * n21 + m23 * n31,
                        m20 * n02 + m21 * n12 + m22 * n22 + m23 * n32,
                        m20 * n03 + m21 * n13 + m22 * n23 + m23 * n33,
                        m30 * n00 + m31 * n10 + m32 * n20 + m33 * n30,
                        m30 * n01 + m31 * n11 + m32 * n21 + m33 * n31,
                        m30 * n02 + m31 * n12 + m32 * n22 + m33 * n32,
                        m30 * n03 + m31 * n13 + m32 * n23 + m33 * n33 ) );
        } else {
            // A null argument yields a TransformMatrix4 copy of this.
            return ( new TransformMatrix4 ( this ) );
        }
    }

    @Override
    public
    void transformPoints ( final Point33 source[], final int dstX[], final int dstY[], final double dstZ[], int n ) {
        final Point33 dummy = new Point33();
        // Walks from index n-1 down to 0. Each array needs at least n entries, and an n of 0 or
        // less does nothing.
        while ( -- n >= 0 ) {
            // One scratch point is reused for every entry; source points are only read from.
            dummy.setFrom ( source[ n ] );
            // dummy is a Point33, so this call picks the overload that applies the full matrix and
            // divides by w.
            transformInPlace ( dummy );
            // The int casts truncate toward zero, so 2.7 becomes 2 and -2.7 becomes -2; z stays a
            // double.
            dstX[ n ] = (int) dummy.x;
            dstY[ n ] = (int) dummy.y;
            dstZ[ n ] = dummy.z;
        }
    }

    @Override
    public
    double[] toArray() {
        // The order is row-major: entry (row r, column c) sits at index 4*r + c, so getM12 is at
        // index 6.
        return ( new double[] {
                getM00(), getM01(), getM02(), getM03(),
                getM10(), getM11(), getM12(), getM13(),
                getM20(), getM21(), getM22(), getM23(),
                getM30(), getM31(), getM32(), getM33()
        } );
    }

    @Override
    public
    void transformInPlace ( Vector32 vector ) {
        // Only the upper 3x3 block is used. The results go into locals first so that no component
        // is overwritten while it is still needed.
        final double newV0 = getM00() * vector.x + getM01() * vector.y + getM02() * vector.z;
        final double newV1 = getM10() * vector.x + getM11() * vector.y + getM12() * vector.z;
        final double newV2 = getM20() * vector.x + getM21() * vector.y + getM22() * vector.z;

        vector.x = newV0;
        vector.y = newV1;
        vector.z = newV2;
    }

    @Override
    public
    void transformInPlace ( Point33 point ) {
        final double newP0 = getM00() * point.x + getM01() * point.y + getM02() * point.z + getM03();
        final double newP1 = getM10() * point.x + getM11() * point.y + getM12() * point.z + getM13();
        final double newP2 = getM20() * point.x + getM21() * point.y + getM22() * point.z + getM23();
        // w comes from row 3 and divides all three coordinates; a w of 0 yields infinities or NaN.
        final double w  = getM30() * point.x + getM31() * point.y + getM32() * point.z + getM33();

        point.x = newP0 / w;
        point.y = newP1 / w;
        point.z = newP2 / w;
    }

    @Override
    public
    double getDeterminant() {
        // Reads the sixteen entries once. The expression below is the same one invert uses before
        // dividing.
        final double m00 = getM00();
        final double m10 = getM10();
        final double m20 = getM20();
        final double m30 = getM30();
        final double m01 = getM01();
        final double m11 = getM11();
        final double m21 = getM21();
        final double m31 = getM31();
        final double m02 = getM02();
        final double m12 = getM12();
        final double m22 = getM22();
        final double m32 = getM32();
        final double m03 = getM03();
        final double m13 = getM13();
        final double m23 = getM23();
        final double m33 = getM33();

        // Laplace expansion along row 0 with alternating signs. Each bracket is the 3x3 minor of
        // the matching entry, itself expanded along its first row. For the identity matrix only
        // the m00 term survives, and it gives 1.
        return (
                m00 * ( m11 * ( m22 * m33 - m23 * m32 ) - m12 * ( m21 * m33 - m23 * m31 ) + m13 * ( m21 * m32 - m22 * m31 ) ) -
                        m01 * ( m10 * ( m22 * m33 - m23 * m32 ) - m12 * ( m20 * m33 - m23 * m30 ) + m13 * ( m20 * m32 - m22 * m30 ) ) +
                        m02 * ( m10 * ( m21 * m33 - m23 * m31 ) - m11 * ( m20 * m33 - m23 * m30 ) + m13 * ( m20 * m31 - m21 * m30 ) ) -
                        m03 * ( m10 * ( m21 * m32 - m22 * m31 ) - m11 * ( m20 * m32 - m22 * m30 ) + m12 * ( m20 * m31 - m21 * m30 ) ) );
    }

    @Override
    public boolean isAffine() {
        // Returns false only when the bottom row is exactly (0, 0, 0, 1); the shortcut branch in
        // concatenate depends on this meaning.
        if (getM32() == 0 && getM30() == 0 && getM31() == 0 && getM33() == 1) {
            return ( false );
        } else {
            return ( true );
        }
    }

    @Override
    public
    Transform2 invert() {
        Transform2 result;
        // The entries are read once into locals and reused both for the determinant and for every
        // cofactor below.
        final double m00 = getM00();
        final double m10 = getM10();
        final double m20 = getM20();
        final double m30 = getM30();
        final double m01 = getM01();
        final double m11 = getM11();
        final double m21 = getM21();
        final double m31 = getM31();
        final double m02 = getM02();
        final double m12 = getM12();
        final double m22 = getM22();
        final double m32 = getM32();
        final double m03 = getM03();
        final double m13 = getM13();
        final double m23 = getM23();
        final double m33 = getM33();

        final double det =
                m00 * ( m11 * ( m22 * m33 - m23 * m32 ) - m12 * ( m21 * m33 - m23 * m31 ) + m13 * ( m21 * m32 - m22 * m31 ) ) -
                        m01 * ( m10 * ( m22 * m33 - m23 * m32 ) - m12 * ( m20 * m33 - m23 * m30 ) + m13 * ( m20 * m32 - m22 * m30 ) ) +
                        m02 * ( m10 * ( m21 * m33 - m23 * m31 ) - m11 * ( m20 * m33 - m23 * m30 ) + m13 * ( m20 * m31 - m21 * m30 ) ) -
                        m03 * ( m10 * ( m21 * m32 - m22 * m31 ) - m11 * ( m20 * m32 - m22 * m30 ) + m12 * ( m20 * m31 - m21 * m30 ) );

        // Only an exact zero returns null. A determinant that is tiny but nonzero still divides,
        // which can produce very large entries.
        if ( det == 0.0 ) {
            result = null;
        } else {
            final double invdet = 1 / det;

            // Each entry is a cofactor times 1/det, placed transposed: entry (r, c) is the signed
            // cofactor of the entry at row c, column r, which gives the adjugate divided by the
            // determinant. The result is a TransformMatrix4 whatever the runtime class of this.
            result = new TransformMatrix4 (
                    ( m11 * ( m22 * m33 - m23 * m32 ) - m12 * ( m21 * m33 - m23 * m31 ) + m13 * ( m21 * m32 - m22 * m31 ) ) * invdet,
                    -( m01 * ( m22 * m33 - m23 * m32 ) - m02 * ( m21 * m33 - m23 * m31 ) + m03 * ( m21 * m32 - m22 * m31 ) ) * invdet,
                    ( m01 * ( m12 * m33 - m13 * m32 ) - m02 * ( m11 * m33 - m13 * m31 ) + m03 * ( m11 * m32 - m12 * m31 ) ) * invdet,
                    -( m01 * ( m12 * m23 - m13 * m22 ) - m02 * ( m11 * m23 - m13 * m21 ) + m03 * ( m11 * m22 - m12 * m21 ) ) * invdet,
                    -( m10 * ( m22 * m33 - m23 * m32 ) - m12 * ( m20 * m33 - m23 * m30 ) + m13 * ( m20 * m32 - m22 * m30 ) ) * invdet,
                    ( m00 * ( m22 * m33 - m23 * m32 ) - m02 * ( m20 * m33 - m23 * m30 ) + m03 * ( m20 * m32 - m22 * m30 ) ) * invdet,
                    -( m00 * ( m12 * m33 - m13 * m32 ) - m02 * ( m10 * m33 - m13 * m30 ) + m03 * ( m10 * m32 - m12 * m30 ) ) * invdet,
                    ( m00 * ( m12 * m23 - m13 * m22 ) - m02 * ( m10 * m23 - m13 * m20 ) + m03 * ( m10 * m22 - m12 * m20 ) ) * invdet,
                    ( m10 * ( m21 * m33 - m23 * m31 ) - m11 * ( m20 * m33 - m23 * m30 ) + m13 * ( m20 * m31 - m21 * m30 ) ) * invdet,
                    -( m00 * ( m21 * m33 - m23 * m31 ) - m01 * ( m20 * m33 - m23 * m30 ) + m03 * ( m20 * m31 - m21 * m30 ) ) * invdet,
                    ( m00 * ( m11 * m33 - m13 * m31 ) - m01 * ( m10 * m33 - m13 * m30 ) + m03 * ( m10 * m31 - m11 * m30 ) ) * invdet,
                    -( m00 * ( m11 * m23 - m13 * m21 ) - m01 * ( m10 * m23 - m13 * m20 ) + m03 * ( m10 * m21 - m11 * m20 ) ) * invdet,
                    -( m10 * ( m21 * m32 - m22 * m31 ) - m11 * ( m20 * m32 - m22 * m30 ) + m12 * ( m20 * m31 - m21 * m30 ) ) * invdet,
                    ( m00 * ( m21 * m32 - m22 * m31 ) - m01 * ( m20 * m32 - m22 * m30 ) + m02 * ( m20 * m31 - m21 * m30 ) ) * invdet,
                    -( m00 * ( m11 * m32 - m12 * m31 ) - m01 * ( m10 * m32 - m12 * m30 ) + m02 * ( m10 * m31 - m11 * m30 ) ) * invdet,
                    ( m00 * ( m11 * m22 - m12 * m21 ) - m01 * ( m10 * m22 - m12 * m20 ) + m02 * ( m10 * m21 - m11 * m20 ) ) * invdet );
        }

        return ( result );
    }

    @Override
    public
    Transform2 copy() {
        Transform2 result;

        try {
            // clone keeps the runtime class of this. The fallback builds a TransformMatrix4 instead, so
            // copy() never returns null but may change the concrete type.
            result = (Transform2) clone();
        } catch ( CloneNotSupportedException ex ) {
            Debug.error ( ex );
            result = new TransformMatrix4 ( this );
        }

        return ( result );
    }

    @Override
    protected
    Object clone() throws CloneNotSupportedException {
        // Object.clone makes a field-by-field copy of whatever subclass this is.
        return ( super.clone() );
    }

    @Override
    public boolean isInvertible() {
        boolean result;

        // This is an exact comparison with the identity matrix: it is true only when all sixteen
        // entries equal the identity's, so every other matrix reports false.
        if (
                getM00() == 1 && getM01() == 0 && getM02() == 0 && getM03() == 0 &&
                        getM10() == 0 && getM11() == 1 && getM12() == 0 && getM13() == 0 &&
                        getM20() == 0 && getM21() == 0 && getM22() == 1 && getM23() == 0 &&
                        getM30() == 0 && getM31() == 0 && getM32() == 0 && getM33() == 1
                ) {
            result = true;
        } else {
            result = false;
        }

        return ( result );
    }

}
