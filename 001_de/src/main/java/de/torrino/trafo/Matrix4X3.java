package de.torrino.trafo;

/**
 * A mutable affine transformation in 3D space: the upper 3 rows of a 4x4 matrix, whose last row
 * is always 0 0 0 1.
 * <pre>
 * | XX XY XZ XW |
 * | YX YY YZ YW |
 * | ZX ZY ZZ ZW |
 * </pre>
 */
public final class Matrix4X3 extends AbstractBasicTransformation3D {

    public static Matrix4X3 createTranslation(double dx, double dy, double dz) {
        return new Matrix4X3(1, 0, 0, dx,
                             0, 1, 0, dy,
                             0, 0, 1, dz);
    }

    public static Matrix4X3 createTranslation(CoordTriple t) {
        return createTranslation(t.x, t.y, t.z);
    }

    public static Matrix4X3 createInverseTranslation(CoordTriple t) {
        return createTranslation(-t.x, -t.y, -t.z);
    }

    public static Matrix4X3 createScaling(double sx, double sy, double sz) {
        return new Matrix4X3(sx, 0, 0, 0,
                             0, sy, 0, 0,
                             0, 0, sz, 0);
    }

    /**
     * Creates a matrix that rotates around the z-axis.
     * @param theta the angle to rotate, in radians
     */
    public static Matrix4X3 createZRotation(double theta) {
        final double c = Math.cos(theta);
        final double s = Math.sin(theta);
        return new Matrix4X3(c, -s, 0, 0,
                             s, c, 0, 0,
                             0, 0, 1, 0);
    }

    /** The 12 values of the upper three rows in row order. */
    private final double[] m;

    /** Constructs an identity matrix. */
    public Matrix4X3() {
        this(1, 0, 0, 0,
             0, 1, 0, 0,
             0, 0, 1, 0);
    }

    /** Copies the upper three rows of t; a null t gives the identity. */
    public Matrix4X3(Transformation3D t) {
        if (t == null) t = IDENTITY;
        m = new double[]{t.getXX(), t.getXY(), t.getXZ(), t.getXW(),
                         t.getYX(), t.getYY(), t.getYZ(), t.getYW(),
                         t.getZX(), t.getZY(), t.getZZ(), t.getZW()};
    }

    /** Lifts a 2D transformation into the z = 0 plane, keeping z unchanged. */
    public Matrix4X3(Transformation2D t) {
        if (t == null) t = Transformation2D.IDENTITY;
        m = new double[]{t.getXX(), t.getXY(), 0, t.getXW(),
                         t.getYX(), t.getYY(), 0, t.getYW(),
                         0, 0, 1, 0};
    }

    public Matrix4X3(double xx, double xy, double xz, double xw,
                     double yx, double yy, double yz, double yw,
                     double zx, double zy, double zz, double zw) {
        m = new double[]{xx, xy, xz, xw, yx, yy, yz, yw, zx, zy, zz, zw};
    }

    public double getXX() { return m[0]; }
    public double getXY() { return m[1]; }
    public double getXZ() { return m[2]; }
    public double getXW() { return m[3]; }
    public double getYX() { return m[4]; }
    public double getYY() { return m[5]; }
    public double getYZ() { return m[6]; }
    public double getYW() { return m[7]; }
    public double getZX() { return m[8]; }
    public double getZY() { return m[9]; }
    public double getZZ() { return m[10]; }
    public double getZW() { return m[11]; }
    public double getWX() { return 0; }
    public double getWY() { return 0; }
    public double getWZ() { return 0; }
    public double getWW() { return 1; }

    public boolean hasPerspective() {
        return false;
    }

    /**
     * Without perspective in t the product stays affine and is returned as a new Matrix4X3.
     */
    public Transformation3D mult(Transformation3D t) {
        if (t != null && !t.hasPerspective()) {
            final Matrix4X3 result = new Matrix4X3(this);
            result.multBy(t);
            return result;
        }
        return super.mult(t);
    }

    /** Postmultiplies this matrix by the affine part of t: this = this * t. */
    public void multBy(Transformation3D t) {
        set(multiply(getComponents(), new Matrix4X3(t).getComponents()));
    }

    /** Premultiplies this matrix by the affine part of t: this = t * this. */
    public void multLeftBy(Transformation3D t) {
        set(multiply(new Matrix4X3(t).getComponents(), getComponents()));
    }

    /** Translates in the coordinates of this matrix: this = this * translation(v). */
    public void translate(Vector3D v) {
        multBy(createTranslation(v));
    }

    private void set(double[] values) {
        System.arraycopy(values, 0, m, 0, 12);
    }
}
