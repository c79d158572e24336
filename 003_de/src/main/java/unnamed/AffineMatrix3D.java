/*
 * Holds a 3x3 linear transform with no translation. Through its getters it appears as a 4x4 matrix
 * whose column 3 is zero and whose bottom row is 0,0,0,1. Vectors and points are mapped by the
 * same 3x3 product, and 2D inputs are treated as having z = 0. Products with other 4x4 transforms
 * put this matrix on the left, so the argument acts first. The determinant, inverse and transposes
 * work on the nine stored entries. rotateZ and transposeInPlace mutate the instance, while the
 * other operations return new objects.
 */
package unnamed;

public final class AffineMatrix3D
extends AbstractTransform4
{
    /**
     * Row-major entries; the first digit is the row and the second is the column.
     */
    private double m00,m01,m02, m10,m11,m12,
                   m20,m21,m22;
    public static AffineMatrix3D createScale(double x, double y, double z)
    {
        return new AffineMatrix3D(
                  x ,0,0,
                  0,y ,0,
                  0,0,z
        );
    }
    /**
     * Starts from the identity and applies rotateZ, giving rows {cos,-sin,0}, {sin,cos,0},
     * {0,0,1}.
     */
    public static AffineMatrix3D createRotationZ(double radians)
    {
        final AffineMatrix3D t = new AffineMatrix3D();
        t.rotateZ(radians);
        return t;
    }
    /**
     * The angle is converted to radians before the rotation is built.
     */
    public static AffineMatrix3D createRotationZ(Angle angle)
    {
        final AffineMatrix3D t = new AffineMatrix3D();
        t.rotateZ(angle.valueIn(AngleUnit.Radians));
        return t;
    }
    /**
     * Unset fields stay zero, so setting the diagonal produces the identity.
     */
    public AffineMatrix3D()
    {
        this.m22 = 1;
        this.m11 = 1;
        this.m00 = 1;
    }
    /**
     * Copies the upper-left 3x3 block of src, so any translation column and bottom row of src are
     * dropped. A null src becomes IDENTITY.
     */
    public AffineMatrix3D(Transform2 src)
    {
        if(src==null)
            src= IDENTITY;
        this.m00 = src.getM00();
        this.m01 = src.getM01();
        this.m02 = src.getM02();
        this.m10 = src.getM10();
        this.m11 = src.getM11();
        this.m12 = src.getM12();
        this.m20 = src.getM20();
        this.m21 = src.getM21();
        this.m22 = src.getM22();
    }

    public AffineMatrix3D(double m00, double m01, double m02, double m10, double m11, double m12, double m20, double m21, double m22)
    {
        this.m00 = m00;
        this.m01 = m01;
        this.m02 = m02;
        this.m10 = m10;
        this.m11 = m11;
        this.m12 = m12;
        this.m20 = m20;
        this.m21 = m21;
        this.m22 = m22;
    }


    @Override
    public final double getM00()
    {
        return this.m00;
    }
    @Override
    public final double getM01()
    {
        return this.m01;
    }
    @Override
    public final double getM02()
    {
        return this.m02;
    }
    /**
     * The column-3 and row-3 getters return constants that extend the 3x3 to a 4x4 with zero
     * translation and a bottom row of 0,0,0,1.
     */
    @Override
    public final double getM03()
    {
        return 0;
    }
    @Override
    public final double getM10()
    {
        return this.m10;
    }
    @Override
    public final double getM11()
    {
        return this.m11;
    }
    @Override
    public final double getM12()
    {
        return this.m12;
    }
    @Override
    public final double getM13()
    {
        return 0;
    }
    @Override
    public final double getM20()
    {
        return this.m20;
    }
    @Override
    public final double getM21()
    {
        return this.m21;
    }
    @Override
    public final double getM22()
    {
        return this.m22;
    }
    @Override
    public final double getM23()
    {
        return 0;
    }
    @Override
    public final double getM30()
    {
        return 0;
    }
    @Override
    public final double getM31()
    {
        return 0;
    }
    @Override
    public final double getM32()
    {
        return 0;
    }
    @Override
    public final double getM33()
    {
        return 1;
    }

    @Override
    public final Vector3 transformVector3(Vector3 v)
    {
        final double x = v.getX();
        final double y = v.getY();
        final double z = v.getZ();
        return new Vector33(
                this.m00* x +this.m01* y +this.m02* z,
                this.m10* x +this.m11* y +this.m12* z,
                this.m20* x +this.m21* y +this.m22* z
        );
    }
    /**
     * Points get the same product as vectors because this matrix carries no translation.
     */
    @Override
    public final Point3 transformMatrix(Point3 t)
    {
        final double x = t.getX();
        final double y = t.getY();
        final double z = t.getZ();
        return new Point32(
                this.m00* x +this.m01* y +this.m02* z,
                this.m10* x +this.m11* y +this.m12* z,
                this.m20* x +this.m21* y +this.m22* z
        );
    }


    /**
     * The 2D point is read as (x, y, 0), so the third column of the matrix plays no part.
     */
    @Override
    public final Point3 transformMatrixFromSource(Point2 s)
    {
        final double x = s.getX();
        final double y = s.getY();
        return new Point32(
                this.m00* x +this.m01* y,
                this.m10* x +this.m11* y,
                this.m20* x +this.m21* y
        );
    }

    @Override
    public final Vector32 transformVector(Vector32 q)
    {
        return new Vector32(
                 this.m00*q.x +this.m01*q.y +this.m02*q.z,
                 this.m10*q.x +this.m11*q.y +this.m12*q.z,
                 this.m20*q.x +this.m21*q.y +this.m22*q.z
        );
    }

    /**
     * All three results are computed before any write, because each row reads the old x, y and z.
     */
    @Override
    public final void transformInPlace(Vector32 q)
    {
        final double x = this.m00*q.x+this.m01*q.y +this.m02*q.z;
        final double y = this.m10*q.x+this.m11*q.y +this.m12*q.z;
        final double z = this.m20*q.x+this.m21*q.y +this.m22*q.z;
        q.x = x; q.y = y; q.z = z;
    }

    @Override
    public final Point33 transformPoint(Point33 p)
    {
        final double pX = p.x;
        final double pY = p.y;
        final double pZ = p.z;
        return new Point33(
                this.m00 * pX+ this.m01 * pY+ this.m02 * pZ,
                this.m10 * pX+ this.m11 * pY+ this.m12 * pZ,
                this.m20 * pX+ this.m21 * pY+ this.m22 * pZ
        );
    }

    @Override
    public final Point33 transformPoint2D(Point22 p)
    {

        final double pX = p.x, pY = p.y;
        return new Point33(
                this.m00 * pX+this.m01* pY,
                this.m10 * pX+this.m11* pY,
                this.m20 * pX+this.m21* pY
        );
    }

    @Override
    public final void transformInPlace(Point33 p)
    {
        final double pX = p.x,pY = p.y,pZ = p.z;
        p.x = this.m00 * pX + this.m01*pY+this.m02*pZ;
        p.y = this.m10 * pX + this.m11*pY+this.m12*pZ;
        p.z  = this.m20 * pX + this.m21*pY+this.m22*pZ;
    }




    /**
     * Works on a copy, so r keeps its values. Only x, y and z of the copy are rewritten.
     */
    @Override
    public final Vector4 transformRect(Vector4 r)
    {
        final Vector4 r2 = new Vector4(r);
        this.transformInPlace(r2);
        return r2;
    }


    @Override
    public final void transformInPlace(Vector4 r) {
        final double pX = r.x,pY = r.y, pZ = r.z;
        r.x = this.m00 * pX + this.m01*pY+this.m02*pZ;
        r.y = this.m10 * pX + this.m11*pY+this.m12*pZ;
        r.z = this.m20 * pX + this.m21*pY+this.m22*pZ;

    }

    /**
     * Computes this·kq1 with this extended to 4x4, so rows 0 to 2 are products and column 3 of the
     * argument is mixed by this matrix. A null argument gives this matrix as a TransformMatrix4.
     */
    @Override
    public final TransformMatrix4 transformQuad(TransformMatrix4 kq1)
    {
        if(kq1==null)
            return new TransformMatrix4(this);

        final double l00=kq1.getM00(),l01=kq1.getM01(),l02=kq1.getM02(),l03=kq1.getM03(),
                     l10=kq1.getM10(),l11=kq1.getM11(),l12=kq1.getM12(),l13=kq1.getM13(),
                     l20=kq1.getM20(),l21=kq1.getM21(),l22=kq1.getM22(),l23=kq1.getM23();
        // the bottom row of the argument is kept unchanged
        final double kq30=kq1.getM30(),kq31=kq1.getM31(),kq32=kq1.getM32(),kq33=kq1.getM33();


        return new TransformMatrix4(

                (this.m00*l00)+(this.m01*l10)+(this.m02*l20),
                (this.m00*l01)+(this.m01*l11)+(this.m02*l21),
                (this.m00*l02)+(this.m01*l12)+(this.m02*l22),
                (this.m00*l03)+(this.m01*l13)+(this.m02*l23),

                (this.m10*l00)+(this.m11*l10)+(this.m12*l20),
                (this.m10*l01)+(this.m11*l11)+(this.m12*l21),
                (this.m10*l02)+(this.m11*l12)+(this.m12*l22),
                (this.m10*l03)+(this.m11*l13)+(this.m12*l23),

                (this.m20*l00)+(this.m21*l10)+(this.m22*l20),
                (this.m20*l01)+(this.m21*l11)+(this.m22*l21),
                (this.m20*l02)+(this.m21*l12)+(this.m22*l22),
                (this.m20*l03)+(this.m21*l13)+(this.m22*l23),
                        kq30,kq31,kq32,kq33
                        );
    }


    /**
     * Computes this·i with this extended to 4x4. Because this matrix's bottom row is 0,0,0,1, the
     * product's bottom row equals i's row 3, so lr30..lr33 are passed through unchanged. Column 3
     * of the result is i's translation mapped by this matrix.
     */
    @Override
    public final Transform2 concatenate(Transform2 i)
    {

        if(i!=null)
        {
            if(i.isAffine())
            {
                final double lr00=i.getM00(),lr10=i.getM10(),lr20=i.getM20(),lr30=i.getM30(),
                             lr01=i.getM01(),lr11=i.getM11(),lr21=i.getM21(),lr31=i.getM31(),
                             lr02=i.getM02(),lr12=i.getM12(),lr22=i.getM22(),lr32=i.getM32(),
                             lr03=i.getM03(),lr13=i.getM13(),lr23=i.getM23(),lr33=i.getM33();

                return new Matrix4Impl(
                        (this.m00*lr00)+(this.m01*lr10)+(this.m02*lr20),
                        (this.m00*lr01)+(this.m01*lr11)+(this.m02*lr21),
                        (this.m00*lr02)+(this.m01*lr12)+(this.m02*lr22),
                        (this.m00*lr03)+(this.m01*lr13)+(this.m02*lr23),
                        //////////////////////////////////////
                        (this.m10*lr00)+(this.m11*lr10)+(this.m12*lr20),
                        (this.m10*lr01)+(this.m11*lr11)+(this.m12*lr21),
                        (this.m10*lr02)+(this.m11*lr12)+(this.m12*lr22),
                        (this.m10*lr03)+(this.m11*lr13)+(this.m12*lr23),
                        /////////////////////////////////////////
                        (this.m20*lr00)+(this.m21*lr10)+(this.m22*lr20),
                        (this.m20*lr01)+(this.m21*lr11)+(this.m22*lr21),
                        (this.m20*lr02)+(this.m21*lr12)+(this.m22*lr22),
                        (this.m20*lr03)+(this.m21*lr13)+(this.m22*lr23),
                        /////////////////////////////////////////
                        lr30, lr31, lr32, lr33);
            }
            else
            {
                final double lr00=i.getM00(),lr10=i.getM10(),lr20=i.getM20(),
                             lr01=i.getM01(),lr11=i.getM11(),lr21=i.getM21(),
                             lr02=i.getM02(),lr12=i.getM12(),lr22=i.getM22(),
                             lr03=i.getM03(),lr13=i.getM13(),lr23=i.getM23();

                return new AffineTransform3D(
                        (this.m00*lr00)+(this.m01*lr10)+(this.m02*lr20),
                        (this.m00*lr01)+(this.m01*lr11)+(this.m02*lr21),
                        (this.m00*lr02)+(this.m01*lr12)+(this.m02*lr22),
                        (this.m00*lr03)+(this.m01*lr13)+(this.m02*lr23),
                        //////////////////////////////////////
                        (this.m10*lr00)+(this.m11*lr10)+(this.m12*lr20),
                        (this.m10*lr01)+(this.m11*lr11)+(this.m12*lr21),
                        (this.m10*lr02)+(this.m11*lr12)+(this.m12*lr22),
                        (this.m10*lr03)+(this.m11*lr13)+(this.m12*lr23),
                        /////////////////////////////////////////
                        (this.m20*lr00)+(this.m21*lr10)+(this.m22*lr20),
                        (this.m20*lr01)+(this.m21*lr11)+(this.m22*lr21),
                        (this.m20*lr02)+(this.m21*lr12)+(this.m22*lr22),
                        (this.m20*lr03)+(this.m21*lr13)+(this.m22*lr23)
                );

            }
        }

        // A null argument gives this matrix wrapped as a Matrix4Impl.
        return new Matrix4Impl(this);

    }
    /**
     * Left-multiplies rows 0 and 1 by a z rotation, so the rotation acts after the current
     * transform, and row 2 is untouched. On the identity with theta = π/2, (1,0,0) maps to about
     * (0,1,0). A zero angle returns early with the matrix unchanged.
     */
    private void rotateZ(double theta)
    {
        if(theta==0.0f)
            return;
        final double sinTheta = Math.sin(theta), cosTheta = Math.cos(theta);
        // Each column's two new entries go into locals first, because both read the old m0x and
        // m1x of that column.
        final double lm00 = this.m00 * cosTheta+ this.m10 * -sinTheta, lm01 = this.m00 *sinTheta+ this.m10 *cosTheta;
        this.m00=lm00;
        this.m10=lm01;
        final double lm10 = this.m01 * cosTheta + this.m11 * -sinTheta, lm11 = this.m01 *sinTheta + this.m11 *cosTheta;
        this.m01=lm10;
        this.m11=lm11;
        final double lm20 = this.m02 * cosTheta + this.m12 * -sinTheta, lm21 = this.m02 *sinTheta + this.m12 *cosTheta;
        this.m02=lm20;
        this.m12=lm21;
    }

    /**
     * Fills slots numPoints-1 down to 0, so every array needs at least numPoints entries, and
     * numPoints of zero or less does nothing. One scratch point is reused, so the source points
     * are never changed.
     */
    @Override
    public final void transformPoints(Point33[] fromPointArray, int[] xp, int[] yp, double[] z, int numPoints)
    {
        final Point33 tmpPoint = new Point33();
        int src_off = numPoints;
        while(--src_off >=0)
        {
            tmpPoint.setFromPoint3((ReadablePoint3D) fromPointArray[src_off]);
            this.transformInPlace(tmpPoint);
            // The int casts truncate toward zero, so 2.7 becomes 2 and -2.7 becomes -2, while z
            // keeps its double value.
            xp[src_off] =(int)tmpPoint.x;
            yp[src_off] =(int)tmpPoint.y;
            z [src_off] =tmpPoint.z;
        }
    }



    /**
     * Row-major 4x4 layout with the zero column 3 and the bottom row 0,0,0,1 added.
     */
    @Override
    public final double[] toArray()
    {

        return new double[]{
                this.m00,this.m01,this.m02,0.0f,
                this.m10,this.m11,this.m12,0.0f,
                this.m20,this.m21,this.m22,0.0f,
                0.0f,0.0f,0.0f,1.0f
        };
    }

    /**
     * Cofactor expansion along row 0. Example: createScale(2,3,4) gives 2·(3·4) = 24.
     */
    @Override
    public final double getDeterminant()
    {
        return this.m00 * (this.m11*this.m22 - this.m12*this.m21) -
                this.m01 * (this.m10*this.m22 - this.m12*this.m20) +
                this.m02 * (this.m10*this.m21 - this.m11*this.m20);
    }

    /**
     * Adjugate divided by the determinant, returning null only when the determinant is exactly
     * zero. Example: createScale(2,3,4) has det 24 and inverts to a diagonal of 12/24 = 0.5, 8/24
     * ≈ 0.333 and 6/24 = 0.25.
     */
    @Override
    public final AffineMatrix3D invert()
    {
        double det = this.getDeterminant();

        if(det==0.0f) return null;
        else
        {
            det = 1.0f /det;

            return new AffineMatrix3D(
                    (this.m11*this.m22 - this.m12*this.m21)*det,
                            -(this.m01*this.m22 - this.m02*this.m21)*det,
                            (this.m01*this.m12 - this.m02*this.m11)*det,
                            -(this.m10*this.m22 - this.m12*this.m20)*det,
                            (this.m00*this.m22 - this.m02*this.m20)*det,
                            -(this.m00*this.m12 - this.m02*this.m10)*det,
                            (this.m10*this.m21 - this.m11*this.m20)*det,
                            -(this.m00*this.m21 - this.m01*this.m20)*det,
                            (this.m00*this.m11 - this.m01*this.m10)*det
                            );

        }
    }

    @Override
    public final boolean isAffine()
    {
        return false;
    }


    /**
     * Swaps the three off-diagonal pairs and leaves the diagonal in place. For a pure rotation
     * such as createRotationZ this yields its inverse.
     */
    public final void transposeInPlace()
    {
        double a = this.m01; this.m01 =this.m10;this.m10 = a;
        a= this.m02;this.m02 = this.m20;this.m20 = a;
        a = this.m12;this.m12 = this.m21;this.m21 = a;
    }

    public final AffineMatrix3D transposed()
    {
       return new AffineMatrix3D(
                this.m00,
                this.m10,
                this.m20,

                this.m01,
                this.m11,
                this.m21,

                this.m02,
                this.m12,
                this.m22);
    }

    @Override
    public final String toString() {
        return "{"+
                "{"+ this.m00 + ","+ this.m01 + ","+ this.m02 + "}," +
                "{"+ this.m10 + ","+ this.m11 + ","+ this.m12 + "}," +
                "{"+ this.m20 + ","+ this.m21 + ","+ this.m22 + "}}";
    }



    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching
     * Double.hashCode in hashCode. Only exact AffineMatrix3D classes compare equal.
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
        AffineMatrix3D asAffine = ((AffineMatrix3D) obj);
        return
                (Double.compare(this.m00, asAffine.m00)==0)&&
                        (Double.compare(this.m01, asAffine.m01)==0)&&
                        (Double.compare(this.m02, asAffine.m02)==0)&&
                        (Double.compare(this.m10, asAffine.m10)==0)&&
                        (Double.compare(this.m11, asAffine.m11)==0)&&
                        (Double.compare(this.m12, asAffine.m12)==0)&&

                        (Double.compare(this.m20, asAffine.m20)==0)&&
                        (Double.compare(this.m21, asAffine.m21)==0)&&
                        (Double.compare(this.m22, asAffine.m22)==0);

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
        bits = bits*31 + (Double.hashCode(this.m20));
        bits = bits*31 + (Double.hashCode(this.m21));
        bits = bits*31 + (Double.hashCode(this.m22));
        return bits;

    }

    @Override
    public final boolean isInvertible()
    {
        // Compares each entry exactly with the identity matrix, so a matrix with rounding
        // leftovers returns false.
        return this.m00==1.0f&&this.m01==0.0f&&this.m02==0.0f&&
               this.m10==0.0f&&this.m11==1.0f&&this.m12==0.0f&&
               this.m20==0.0f&&this.m21==0.0f&&this.m22==1.0f;
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
