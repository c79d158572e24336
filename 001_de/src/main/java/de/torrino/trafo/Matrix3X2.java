package de.torrino.trafo;

/**
 * A mutable affine transformation in 2D space: the upper two rows of a 3x3 matrix, whose last row
 * is always 0 0 1.
 * <pre>
 * ( XX XY XW )
 * ( YX YY YW )
 * </pre>
 */
public final class Matrix3X2 extends AbstractBasicTransformation2D {

    public static Matrix3X2 createTranslation(double dx, double dy) {
        return new Matrix3X2(1, 0, dx,
                             0, 1, dy);
    }

    public static Matrix3X2 createTranslation(CoordPair t) {
        return createTranslation(t.x, t.y);
    }

    private double xx, xy, xw;
    private double yx, yy, yw;

    /** Constructs an identity matrix. */
    public Matrix3X2() {
        xx = 1;
        yy = 1;
    }

    /** Copies the values of t; a null t gives the identity. */
    public Matrix3X2(Transformation2D t) {
        if (t == null) t = Transformation2D.IDENTITY;
        xx = t.getXX();
        xy = t.getXY();
        xw = t.getXW();
        yx = t.getYX();
        yy = t.getYY();
        yw = t.getYW();
    }

    /** Drops the z components of t; a null t gives the identity. */
    public Matrix3X2(Transformation3D t) {
        if (t == null) t = Transformation3D.IDENTITY;
        xx = t.getXX();
        xy = t.getXY();
        xw = t.getXW();
        yx = t.getYX();
        yy = t.getYY();
        yw = t.getYW();
    }

    public Matrix3X2(double mxx, double mxy, double mxw,
                     double myx, double myy, double myw) {
        xx = mxx;
        xy = mxy;
        xw = mxw;
        yx = myx;
        yy = myy;
        yw = myw;
    }

    public double getXX() { return xx; }
    public double getXY() { return xy; }
    public double getXW() { return xw; }
    public double getYX() { return yx; }
    public double getYY() { return yy; }
    public double getYW() { return yw; }

    /** Postmultiplies this matrix by t: this = this * t. */
    public void multBy(Transformation2D t) {
        set(mult(new Matrix3X2(t)));
    }

    /** Premultiplies this matrix by t: this = t * this. */
    public void multLeftBy(Transformation2D t) {
        set(new Matrix3X2(t).mult(this));
    }

    /** Translates in the coordinates of this matrix: this = this * translation. */
    public void translate(double dx, double dy) {
        xw += xx * dx + xy * dy;
        yw += yx * dx + yy * dy;
    }

    /** Translates after this matrix: this = translation * this. */
    public void translateLeft(double dx, double dy) {
        xw += dx;
        yw += dy;
    }

    /**
     * Rotates after this matrix (this = rotation * this), as the rotations of {@link Matrix3X3}.
     *
     * @param theta the angle in radians
     */
    public void rot(double theta) {
        if (theta == 0) return;
        final double c = Math.cos(theta);
        final double s = Math.sin(theta);
        set(new Matrix3X2(c * xx - s * yx, c * xy - s * yy, c * xw - s * yw,
                          s * xx + c * yx, s * xy + c * yy, s * xw + c * yw));
    }

    private void set(Matrix3X2 m) {
        xx = m.xx;
        xy = m.xy;
        xw = m.xw;
        yx = m.yx;
        yy = m.yy;
        yw = m.yw;
    }

    public String toString() {
        return "{{" + xx + "," + xy + "," + xw + "},{" + yx + "," + yy + "," + yw + "}}";
    }
}
