/*
 * Holds a mutable 2x2 linear transformation with no translation part, reporting XW and YW as 0 and
 * hasTranslation as false. Its entries change in place through setters, resetToIdentity, multBy
 * (this times the argument), multLeftBy (the argument times this), rot and the scale methods,
 * while the mult methods leave this matrix alone and return new vectors, points, Matrix3X2 or
 * ImmutableTransformation2D results. getInverse builds the inverse from the determinant and
 * returns null for a singular matrix; main prints a small check of it.
 */
package de.torrino.trafo;

/**
 * Represents a 2x2 Matrix.
 *
 *  @see Transformation2D
 */
public final class Matrix2X2 extends AbstractBasicTransformation2D {
    /**
     * Entry names give row then column: a transformed x is xx*x + xy*y and a transformed y is yx*x
     * + yy*y.
     */
    private double xx,xy,
                   yx,yy;

    /**
     * The angle is in radians, as Math.cos and Math.sin expect; see rot for the resulting entries.
     */
    public static Matrix2X2 createRotation(double angle) {
        Matrix2X2 mat = new Matrix2X2();
        mat.rot(angle);
        return mat;
    }

    /**
     * A diagonal matrix: x is scaled by sx and y by sy.
     */
    public static Matrix2X2 createScaling(double sx, double sy) {
        return new Matrix2X2(sx,0.0,0,sy);
    }

    public static Matrix2X2 createScaling(double sxy) {
        return createScaling(sxy,sxy);
    }

    /**
     * xy and yx keep their default 0, giving the identity.
     */
    public Matrix2X2() {
        this.yy = 1.0;
        this.xx = 1.0;
    }

    /**
     * A null argument means identity; the translation entries XW and YW of m are not copied.
     */
    public Matrix2X2(Transformation2D m) {
        if( m == null )
            m = IDENTITY;

        this.xx = m.getXX();
        this.xy = m.getXY();
        this.yx = m.getYX();
        this.yy = m.getYY();
    }

    public Matrix2X2(double xx, double xy,
                     double yx, double yy)
    {
        this.xx = xx;
        this.xy = xy;
        this.yx = yx;
        this.yy = yy;
    }

    /**
     * Converts a 3D transformation to a 2D transformation by taking
     * its X and Y parts. A {@code null} transformation is treated as identity.
     *
     * @param m the Transformation3D to be converted
     */
    public Matrix2X2(Transformation3D m) {
        if( m == null )
            m = Transformation3D.IDENTITY;

        this.xx = m.getXX();
        this.xy = m.getXY();
        this.yx = m.getYX();
        this.yy = m.getYY();
    }

    public final double getXX() { return xx; }

    public final double getXY() { return xy; }

    /**
     * Always 0 because this matrix has no translation column, matching hasTranslation.
     */
    public final double getXW() { return 0; }

    public final double getYX() { return yx; }

    public final double getYY() { return yy; }

    public final double getYW() { return 0; }

    public final void setXX(double value) {
        this.xx = value;
    }

    public final void setXY(double value) {
        this.xy = value;
    }

    public final void setYX(double value) {
        this.yx = value;
    }

    public final void setYY(double value) {
        this.yy = value;
    }

    public final void resetToIdentity() {
        yx = xy = 0.0;
        yy = xx = 1.0;
    }

    /**
     * Applies only the linear part; vectors and points are treated the same since there is no
     * translation.
     */
    public final Vector2D mult(Vector2D v) {
        return new Vector2D(
        this.xx * v.x + this.xy * v.y,
        this.yx * v.x + this.yy * v.y
        );
    }

    /**
     * Both new components are computed before either is written so ny still uses the original x.
     */
    public final void transform(Vector2D v) {
        double nx = this.xx * v.x + this.xy * v.y; // Lese xx, xy, x, y
        double ny = this.yx * v.x + this.yy * v.y; // Lese yx, yy
        v.x = nx;                               // Schreibe x
        v.y = ny;                               // Schreibe y
    }

    public final Point2D mult(Point2D p) {
        return new Point2D(
        this.xx * p.x + this.xy * p.y,
        this.yx * p.x + this.yy * p.y
        );
    }

    public final void transform(Point2D p) {
        double nx = this.xx * p.x + this.xy * p.y; // Lese xx, xy, x, y
        double ny = this.yx * p.x + this.yy * p.y; // Lese yx, yy
        p.x = nx;                               // Schreibe x
        p.y = ny;                               // Schreibe y
    }

    /**
     * Works on a copy; w is neither read nor changed because there is no translation column to
     * weight by it, so [1,2|5] keeps w 5.
     */
    public final HomogeneousCoordinate2D mult(HomogeneousCoordinate2D p) {
        HomogeneousCoordinate2D r = new HomogeneousCoordinate2D(p);
        transform(r);
        return r;
    }

    public final void transform(HomogeneousCoordinate2D p) {
        double nx = this.xx * p.x + this.xy * p.y; // Lese xx, xy, x, y
        double ny = this.yx * p.x + this.yy * p.y; // Lese yx, yy
        p.x = nx;                               // Schreibe x
        p.y = ny;                               // Schreibe y
    }

    /**
     * Returns this times m, with this treated as having zero translation: m's linear part is
     * multiplied and its translation column is transformed by this matrix. For this a scaling by 2
     * and m a pure translation (3,4), the result has xw 6 and yw 8. A null m yields a Matrix3X2
     * built from this matrix alone.
     */
    public final Matrix3X2 mult(Matrix3X2 m) {
        if( m != null ) {
            double r_xx = m.getXX();
            double r_yx = m.getYX();
            double r_xy = m.getXY();
            double r_yy = m.getYY();
            double r_xw = m.getXW();
            double r_yw = m.getYW();

            return new Matrix3X2(
                            // = s_xx*r_xx + s_xy*r_yx
            this.xx * r_xx + this.xy * r_yx,
                            // = s_xx*r_xy + s_xy*r_yy
            this.xx * r_xy + this.xy * r_yy,

                            // = s_xx*r_xw + s_xy*r_yw
            this.xx * r_xw + this.xy * r_yw,
                            // = s_yx*r_xx + s_yy*r_yx
            this.yx * r_xx + this.yy * r_yx,
                            // = s_yx*r_xy + s_yy*r_yy
            this.yx * r_xy + this.yy * r_yy,
                            // = s_yx*r_xw + s_yy*r_yw
            this.yx * r_xw + this.yy * r_yw
            );
        }
        else {
            return new Matrix3X2(this);
        }
    }

    /**
     * Same product as the Matrix3X2 overload but wrapped in an ImmutableTransformation2D. If m
     * reports no translation, its XW and YW are not read and the result's translation entries are
     * set to 0.0; a null m yields a wrapper around this matrix.
     */
    public final Transformation2D mult(Transformation2D m) {
        if( m != null ) {
            if( m.hasTranslation() ) {
                double r_xx = m.getXX();
                double r_yx = m.getYX();
                double r_xy = m.getXY();
                double r_yy = m.getYY();
                double r_xw = m.getXW();
                double r_yw = m.getYW();

                return new ImmutableTransformation2D(

                                // = s_xx*r_xx + s_xy*r_yx
                this.xx * r_xx + this.xy * r_yx,
                                // = s_xx*r_xy + s_xy*r_yy
                this.xx * r_xy + this.xy * r_yy,
                                // = s_xx*r_xw + s_xy*r_yw
                this.xx * r_xw + this.xy * r_yw,
                                // = s_yx*r_xx + s_yy*r_yx
                this.yx * r_xx + this.yy * r_yx,
                                // = s_yx*r_xy + s_yy*r_yy
                this.yx * r_xy + this.yy * r_yy,
                                // = s_yx*r_xw + s_yy*r_yw
                this.yx * r_xw + this.yy * r_yw
                );
            }
            else
            {       // Diese (schnellere) Version auch verwenden, wenn die
                    // Transformationen(3D) keine Translation enthalten
                double r_xx = m.getXX();
                double r_yx = m.getYX();
                double r_xy = m.getXY();
                double r_yy = m.getYY();

                return new ImmutableTransformation2D(

                                // = s_xx*r_xx + s_xy*r_yx
                this.xx * r_xx + this.xy * r_yx,
                                // = s_xx*r_xy + s_xy*r_yy
                this.xx * r_xy + this.xy * r_yy,
                                // =0
                0.0,
                                // = s_yx*r_xx + s_yy*r_yx
                this.yx * r_xx + this.yy * r_yx,
                                // = s_yx*r_xy + s_yy*r_yy
                this.yx * r_xy + this.yy * r_yy,
                                // =0
                0.0
                );
            }
        }
        else {
            return new ImmutableTransformation2D(this);
        }
    }

    /**
     * Multiplies this matrix with a second one.
     * @param mat the second matrix
     */
    public final void multBy(Matrix2X2 mat) {
        // this becomes this*mat, so mat acts on a vector first and the old transformation after
        // it. All four results are held in locals before any field is written because n_xy and
        // n_yy still need the old xx and yx; reading mat into locals first also lets mat == this
        // give the square.
        double r_xx = mat.getXX();
        double r_yx = mat.getYX();
        double r_xy = mat.getXY();
        double r_yy = mat.getYY();

                                    // = s_xx*r_xx + s_xy*r_yx
        double n_xx = this.xx * r_xx + this.xy * r_yx;
                                    // = s_xx*r_xy + s_xy*r_yy
        double n_xy = this.xx * r_xy + this.xy * r_yy;
                                    // = s_yx*r_xx + s_yy*r_yx
        double n_yx = this.yx * r_xx + this.yy * r_yx;
                                    // = s_yx*r_xy + s_yy*r_yy
        double n_yy = this.yx * r_xy + this.yy * r_yy;

        this.xx = n_xx;
        this.xy = n_xy;
        this.yx = n_yx;
        this.yy = n_yy;
    }

    /**
     * this becomes mat*this, so mat acts after the old transformation: with this a scaling by
     * (2,1) and mat a rotation, points are scaled and then rotated.
     */
    public final void multLeftBy(Matrix2X2 mat) {
        double l_xx = mat.getXX();
        double l_yx = mat.getYX();
        double l_xy = mat.getXY();
        double l_yy = mat.getYY();

                                    // = l_xx*s_xx + l_xy*s_yx
        double n_xx = l_xx * this.xx + l_xy * this.yx;
                                    // = l_yx*s_xx + l_yy*s_yx
        double n_yx = l_yx * this.xx + l_yy * this.yx;

                                    // = l_xx*s_xy + l_xy*s_yy
        double n_xy = l_xx * this.xy + l_xy * this.yy;
                                    // = l_yx*s_xy + l_yy*s_yy
        double n_yy = l_yx * this.xy + l_yy * this.yy;

        this.xx = n_xx;
        this.xy = n_xy;
        this.yx = n_yx;
        this.yy = n_yy;
    }

    /**
     * Rotates this matrix by the given angle.
     * @param angle the rotation angle
     */
    public final void rot(double angle) {
        // A zero angle returns at once; with cos 1 and sin 0 the result would be unchanged anyway.
        if( angle == 0.0 )
            return;

        // The rotation {{cos,-sin},{sin,cos}} is multiplied from the left, so it rotates the
        // output of the existing transformation; applied to the identity it yields exactly that
        // rotation matrix.
        double cosinus = Math.cos(angle);
        double sinus   = Math.sin(angle);

                                                // = s_xx*cos(angle) - s_yx*sin(angle)
        double n_xx = this.xx * cosinus - this.yx * sinus;
                                                // = s_xx*sin(angle) + s_yx*cos(angle)
        double n_yx = this.xx * sinus   + this.yx * cosinus;
                                                // = s_xy*cos(angle) - s_yy*sin(angle)
        double n_xy = this.xy * cosinus - this.yy * sinus;
                                                // = s_xy*sin(angle) + s_yy*cos(angle)
        double n_yy = this.xy * sinus   + this.yy * cosinus;

        this.xx = n_xx;
        this.xy = n_xy;
        this.yx = n_yx;
        this.yy = n_yy;
    }

    /**
     * Scales the current matrix by a scaling factor.
     * @param s the scaling factor
     * @see #scale(double,double)
     */
    public final void scale(double s) {
        // Scaling every entry equals multiplying by s times the identity on either side, so no
        // order question arises here.
        this.xx *= s;
        this.yx *= s;
        this.xy *= s;
        this.yy *= s;
    }

    /**
     * Scales the current matrix by a scaling factor.
     * @param sx the scaling factor for the x axis
     * @param sy the scaling factor for the y axis
     * @see #scale(double)
     */
    public final void scale(double sx, double sy) {
        // Scales columns, which is this times diag(sx,sy): the input is scaled before the old
        // transformation is applied. From the identity, scale(2,3) gives {{2,0},{0,3}}.
        this.xx *= sx;
        this.yx *= sx;
        this.xy *= sy;
        this.yy *= sy;
    }

    /**
     * For main's matrix {{1,2},{3,3}}: 1*3 - 2*3 = -3.
     */
    public final double getDeterminant() {
        return this.xx * this.yy - this.xy * this.yx;
    }

    /**
     * Swaps the diagonal, negates the off-diagonal and divides by the determinant. For
     * {{1,2},{3,3}} with det -3 this gives {{-1,2/3},{1,-1/3}}; a singular matrix such as
     * {{1,2},{2,4}} returns null.
     */
    public final Transformation2D getInverse() {
        double det = getDeterminant();
        if (det != 0) {
            double rdet = 1.0 / det;
            return new Matrix2X2(
                            this.yy * rdet, -this.xy * rdet,
                            -this.yx * rdet, this.xx * rdet
                            );
        }
        return null;
    }

    public final boolean hasTranslation() {
        return false;
    }


    /**
     * Returns a String representation of this matrix
     */
    public final String toString() {
        // Prints the rows as {{xx,xy},{yx,yy}}.
        StringBuffer sb = new StringBuffer();

        sb.append("{{").append(this.xx).append(",").append(this.xy).append("},{");
        sb.append(this.yx).append(",").append(this.yy).append("}}");

        return sb.toString();
    }

    public final boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }

        // Objects of other types are handed to the superclass comparison.
        if (!(obj instanceof Matrix2X2)) {
            return super.equals(obj);
        }

        Matrix2X2 mat = (Matrix2X2)obj;

        // Exact double comparison: 0.0 and -0.0 are equal here, while values differing only by
        // rounding are not.
        if(this.xx != mat.xx)
            return false;

        if(this.xy != mat.xy)
            return false;

        if(this.yx != mat.yx)
            return false;

        if(this.yy != mat.yy)
            return false;

        return true;
    }

    /**
     * Prints {{1,2},{3,3}}, its inverse and both products, which should come out as the identity
     * up to rounding; since the determinant is -3, inv is not null.
     */
    public static void main(String[] argv) {
        Matrix2X2 m = new Matrix2X2(1,2,3,3);
        Transformation2D inv = m.getInverse();
        System.out.println("m=" + m);
        System.out.println("inv=" + inv);
        System.out.println("m*inv=" + m.mult(inv));
        System.out.println("inv*m=" + inv.mult(m));
    }
 }
