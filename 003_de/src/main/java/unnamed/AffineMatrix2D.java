/*
 * Holds a 2D affine transform as the top two rows of a 3x3 matrix and maps vectors, points and AWT
 * points through it. Vectors use only the 2x2 linear part, while points also add the translation
 * column m02, m12. The concatenate methods return new objects with the argument applied first,
 * whereas preConcatenate, preTranslate and translate change this instance in place, so every
 * holder of a shared instance sees the change. Static factories build translation, rotation and
 * scale matrices that callers combine with concatenate, and createInverse undoes a matrix or
 * returns null when it is singular.
 */
package unnamed;

import java.awt.geom.Point2D;

public final class AffineMatrix2D
extends AbstractTransform
{
    /**
     * Row-major entries of the top two rows; the third row is implicitly 0,0,1. m00, m01, m10 and
     * m11 form the linear part, and m02, m12 are the translation that only points receive.
     */
    private double m00, m01, m02, m10, m11, m12;

    /**
     * The offsets go into the translation column over an identity linear part, so (0,0) maps to
     * (en, topInset) and vectors are left unchanged.
     */
    public static AffineMatrix2D createTranslation(double en, double topInset)
    {
        return new AffineMatrix2D(1, 0, (en), 0, 1,(topInset));
    }
    public static AffineMatrix2D createTranslation(ReadablePoint2D pos)
    {
        return new AffineMatrix2D(1, 0, (pos.getX()), 0, 1,(pos.getY()));
    }
    /**
     * Counterclockwise rotation by the angle in radians.
     */
    public static AffineMatrix2D createRotation(double angle)
    {
        // For angle π/2 this gives cos≈0 and sin=1, so (1,0) maps to about (0,1).
        final double cos = Math.cos(angle), sin = Math.sin(angle);
        return new AffineMatrix2D(cos, -sin, 0, sin, cos, 0);
    }
    public static AffineMatrix2D createScale(double sx, double sy)
    {
        return new AffineMatrix2D(sx, 0, 0, 0, sy, 0);
    }
    /**
     * Fields start at zero, so setting only the diagonal yields the identity matrix.
     */
    public AffineMatrix2D()
    {
        this.m00 = 1; this.m11 = 1;
    }

    public AffineMatrix2D(Transform srcTo)
    {
        // A null source is read as IDENTITY, so the copy becomes an identity matrix.
        if(srcTo==null)
            srcTo= IDENTITY;
        this.m00 = srcTo.getM00();
        this.m01 = srcTo.getM01();
        this.m02 = srcTo.getM02();
        this.m10 = srcTo.getM10();
        this.m11 = srcTo.getM11();
        this.m12 = srcTo.getM12();
    }

    public AffineMatrix2D(double m00, double m01, double m02, double m10, double m11, double m12)
    {
        this.m00 = m00;
        this.m01 = m01;
        this.m02 = m02;
        this.m10 = m10;
        this.m11 = m11;
        this.m12 = m12;
    }
    /**
     * Copies the 2D part of a 4x4 transform: the x and y rows keep their first two columns, and
     * column 3 (M03, M13) becomes the translation, so any z column and z row are dropped.
     */
    public AffineMatrix2D(Transform2 i) {
        if(i==null)
            i= Transform2.IDENTITY;
        this.m00 = i.getM00();
        this.m01 = i.getM01();
        this.m02 = i.getM03();
        this.m10 = i.getM10();
        this.m11 = i.getM11();
        this.m12 = i.getM13();
    }

    @Override
    public final double getM00() {
        return this.m00;
    }
    @Override
    public final double getM01() {
        return this.m01;
    }
    @Override
    public final double getM02() {
        return this.m02;
    }
    @Override
    public final double getM10() {
        return this.m10;
    }
    @Override
    public final double getM11() {
        return this.m11;
    }
    @Override
    public final double getM12() {
        return this.m12;
    }



    /**
     * Vectors are directions, so the translation column is left out; a translation matrix returns
     * v's values unchanged in a new object.
     */
    @Override
    public final Vector2 transform(Vector2 v) {
        double vx = v.getX();
        double vy = v.getY();
        return new ConcreteVector2(
                this.m00 * vx + this.m01 * vy,
                this.m10 * vx + this.m11 * vy);
    }
    @Override
    public final ConcreteVector2 transform(ConcreteVector2 out) {
        final double x = out.x;
        final double y = out.y;
        return new ConcreteVector2(
                (this.m00*x)+(this.m01*y),
                (this.m10*x)+(this.m11*y));
    }

    @Override
    public final ConcretePoint2 transform(ConcretePoint2 out) {
        final double x = out.x;
        final double y = out.y;
       return new ConcretePoint2(
                (this.m00*x)+(this.m01*y)+this.m02,
                (this.m10*x)+(this.m11*y)+this.m12);
    }

    @Override
    public final Vector22 transform(Vector22 out) {
        return new Vector22((
                (this.m00*out.x)+this.m01*out.y),
                (this.m10*out.x)+(this.m11*out.y));
    }


    @Override
    public final Point22 transformPoint(Point22 pt)
    {
        return new Point22((
                (this.m00*pt.x)+(this.m01*pt.y)+this.m02),
                (this.m10*pt.x)+(this.m11*pt.y)+this.m12);
    }


    @Override
    public final Point22 transformPoint(Point2D pt) {
        final double p1 = pt.getX();
        final double p1y = pt.getY();
        return new Point22(
                this.m00*p1+this.m01*p1y+this.m02,
                this.m10*p1+this.m11*p1y+this.m12);
    }

    /**
     * Both results go into locals before either is written back, because the y formula reads the
     * old p.x.
     */
    @Override
    public final void transformInPlace(Point22 p) {
         final double x = (this.m00*p.x)+(this.m01*p.y)+this.m02;
        final double y =  (this.m10*p.x)+(this.m11*p.y)+this.m12;
        p.x=x;
        p.y=y;
    }

    /**
     * Returns this·edge, so edge acts first. Example: this = translation(5,0) and edge =
     * scale(2,2) give m00 = 2 and m02 = 5, mapping (1,1) to (7,2). A null edge yields a plain copy
     * of this.
     */
    @Override
    public final AffineMatrix2D concatenate(AffineMatrix2D edge) {
        if(edge!=null) {
            final double o00 = edge.m00;
            final double o10 = edge.m10;
            final double o01 = edge.m01;
            final double o11 = edge.m11;
            final double o02 = edge.m02;
            final double o12 = edge.m12;
            return  new AffineMatrix2D(
                    this.m00 * o00 + this.m01 * o10,
                    this.m00 * o01 + this.m01 * o11,
                    this.m00 * o02 + this.m01 * o12 + this.m02,
                    this.m10 * o00 + this.m11 * o10,
                    this.m10 * o01 + this.m11 * o11,
                    this.m10 * o02 + this.m11 * o12 + this.m12);
        }

        return    new AffineMatrix2D(this);
    }

    /**
     * Same product as the affine overload, returned as a Transform2DImpl. When m has no
     * translation its m02 and m12 count as zero, so the result's translation is just this matrix's
     * m02 and m12.
     */
    @Override
    public final Transform concatenate(Transform m) {
        if(m!=null) {
           if( m.hasTranslation()) {
            final double o00 = m.getM00();
            final double o10 = m.getM10();
            final double o01 = m.getM01();
            final double o11 = m.getM11();
            final double o02 = m.getM02();
            final double o12 = m.getM12();
            return  new Transform2DImpl(
                    this.m00 * o00 + this.m01 * o10,
                    this.m00 * o01 + this.m01 * o11,
                    this.m00 * o02 + this.m01 * o12 + this.m02,
                    this.m10 * o00 + this.m11 * o10,
                    this.m10 * o01 + this.m11 * o11,
                    this.m10 * o02 + this.m11 * o12 + this.m12);
        }
        else {
               final double o00 = m.getM00();
               final double o10 = m.getM10();
               final double o01 = m.getM01();
               final double o11 = m.getM11();
            return  new Transform2DImpl(
                    this.m00 *o00 + this.m01 * o10,
                    this.m00 *o01 + this.m01 * o11,
                    (this.m02),
                    this.m10 *o00 + this.m11 * o10,
                    this.m10 *o01 + this.m11 * o11,
                    (this.m12));
        }
        }
        // A null argument gives a Transform2DImpl built from this matrix.
        return new Transform2DImpl(this, (byte) 0);
    }

    // M' = T.M
    public final void preConcatenate(Transform t) {

        // Each column pair goes into locals before assignment because both new entries of a column
        // read both old entries of that column. Later columns read only their own old values, so
        // writing column 0 early does no harm.
        if(t.hasTranslation()) {
            final double mb00 = t.getM00();
            final double mb10 = t.getM10();
            final double mb01 = t.getM01();
            final double mb11 = t.getM11();
            final double mb02 = t.getM02();
            final double mb12 = t.getM12();
            final double n00 = mb00 * this.m00 + mb01 * this.m10;
            final double n10 = mb10 * this.m00 + mb11 * this.m10;
            this.m00 = n00;
            this.m10 = n10;
            final double n01 = mb00 * this.m01 + mb01 * this.m11;
            final double n11 = mb10 * this.m01 + mb11 * this.m11;
            this.m01 = n01;
            this.m11 = n11;
            final double n02 = mb00 * this.m02 + mb01 * this.m12 + mb02;
            final double n12 = mb10 * this.m02 + mb11 * this.m12 + mb12;
            this.m02 = n02;
            this.m12 = n12;
        }
        else {

            final double mb00 = t.getM00();
            final double mb10 = t.getM10();
            final double mb01 = t.getM01();
            final double mb11 = t.getM11();
            final double n00 = mb00 * this.m00 + mb01 * this.m10;
            final double n10 = mb10 * this.m00 + mb11 * this.m10;
            this.m00 = n00;
            this.m10 = n10;
            final double n01 = mb00 * this.m01 + mb01 * this.m11;
            final double n11 = mb10 * this.m01 + mb11 * this.m11;
            this.m01 = n01;
            this.m11 = n11;
            // Without translation in t, the new translation is t's linear part applied to the old
            // translation.
            final double n02 = mb00 * this.m02 + mb01 * this.m12;
            final double n12 = mb10 * this.m02 + mb11 * this.m12;
            this.m02 = n02;
            this.m12 = n12;
        }
    }
    /**
     * Same as this·translation(dx,dy): the shift is applied before the existing transform, so it
     * passes through the linear part. Example: on scale(2,2), preTranslate(1,0) adds 2 to m02,
     * while translate(1,0) adds 1.
     */
    public final void preTranslate(double dx, double dy) {
        this.m02 += dx*this.m00 + dy*this.m01;
        this.m12 += dx*this.m10 + dy*this.m11;
    }

    public final void translate(double xDiff, double yDiff) {
        this.m02+= xDiff;
        this.m12 += yDiff;
    }

    /**
     * Determinant of the 2x2 linear part only; translation never changes it.
     */
    @Override
    public final double determinant()
    {
        return this.m00*this.m11-this.m01*this.m10;
    }

    /**
     * Inverts the linear part with the 2x2 adjugate and sets the translation to minus the inverse
     * applied to the old translation. Example: m00=2, m11=4, m02=6, m12=8 give det=8 and an
     * inverse with 0.5, 0.25, -3, -2, which maps (6,8) back to (0,0). The result is null only when
     * det is exactly zero.
     */
    @Override
    public final Transform createInverse() {
        double det = this.determinant();
        if(det==0.0f)
        {
            return null;
        }
        det = 1.0f/det;
        return new AffineMatrix2D(
                this.m11*det,
                -this.m01*det,
                (this.m01*this.m12-this.m02*this.m11)*det,
                -this.m10*det,
                this.m00*det,
                -(this.m00*this.m12-this.m02*this.m10)*det
        );
    }

    @Override
    public final boolean hasTranslation() {
        return (this.m02!=0.0f || this.m12!=0.0f);
    }



    @Override
    public final String toString() {
        return "{{"+ this.m00 + ","+ this.m01 + ","+ this.m02 + "}," +
                "{"+ this.m10    + ","+ this.m11 + ","+ this.m12 + "}}";
    }

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, and hashCode uses
     * Double.hashCode on the same six fields, so the two stay consistent. Only exact
     * AffineMatrix2D classes compare equal.
     */
    @Override
    public final boolean equals(Object obj)
    {
        if(this==obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
        {

            return false;
        }
        AffineMatrix2D asAffine = ((AffineMatrix2D) obj);
        return
                (Double.compare(this.m00, asAffine.m00)==0)&&
                (Double.compare(this.m01, asAffine.m01)==0)&&
                (Double.compare(this.m02, asAffine.m02)==0)&&
                (Double.compare(this.m10, asAffine.m10)==0)&&
                (Double.compare(this.m11, asAffine.m11)==0)&&
                (Double.compare(this.m12, asAffine.m12)==0);
    }

    @Override
    public final int hashCode()
    {
        int bits = (Double.hashCode(this.m00));
        bits = bits*31 + (Double.hashCode(this.m01));
        bits = bits*31 + (Double.hashCode(this.m02));
        bits = bits*31 + (Double.hashCode(this.m10));
        bits = bits*31 + (Double.hashCode(this.m11));
        bits = bits*31 + (Double.hashCode(this.m12));
        return bits;

    }
    //An identity transform.
    @Override
    public final boolean isIdentity() {
        // Exact comparison, so rounding leftovers of even 1e-16 make this false.
        return this.m00==1 && this.m01==0 && this.m02==0 &&
                this.m10==0 && this.m11==1 && this.m12==0;
    }

}
