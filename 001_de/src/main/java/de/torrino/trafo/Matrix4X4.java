package de.torrino.trafo;

/**
 * A mutable transformation in 3D space with all 16 values of the 4x4 matrix, perspective
 * included:
 * <pre>
 * | XX XY XZ XW |
 * | YX YY YZ YW |
 * | ZX ZY ZZ ZW |
 * | WX WY WZ WW |
 * </pre>
 */
public final class Matrix4X4 extends AbstractBasicTransformation3D {

    public static Matrix4X4 createTranslation(double dx, double dy, double dz) {
        return new Matrix4X4(1, 0, 0, dx,
                             0, 1, 0, dy,
                             0, 0, 1, dz,
                             0, 0, 0, 1);
    }

    public static Matrix4X4 createTranslation(CoordTriple t) {
        return createTranslation(t.x, t.y, t.z);
    }

    public static Matrix4X4 createInverseTranslation(CoordTriple t) {
        return createTranslation(-t.x, -t.y, -t.z);
    }

    public static Matrix4X4 createScaling(double sx, double sy, double sz) {
        return new Matrix4X4(sx, 0, 0, 0,
                             0, sy, 0, 0,
                             0, 0, sz, 0,
                             0, 0, 0, 1);
    }

    /** The 16 values in row order. */
    private final double[] m;

    /** Constructs an identity matrix. */
    public Matrix4X4() {
        m = new double[16];
        resetToIdentity();
    }

    /** Copies the values of t; a null t gives the identity. */
    public Matrix4X4(Transformation3D t) {
        m = (t == null) ? IDENTITY.getComponents() : t.getComponents();
    }

    /** Lifts a 2D transformation into the z = 0 plane, keeping z unchanged. */
    public Matrix4X4(Transformation2D t) {
        this(new Matrix4X3(t));
    }

    public Matrix4X4(double xx, double xy, double xz, double xw,
                     double yx, double yy, double yz, double yw,
                     double zx, double zy, double zz, double zw,
                     double wx, double wy, double wz, double ww) {
        m = new double[]{xx, xy, xz, xw, yx, yy, yz, yw, zx, zy, zz, zw, wx, wy, wz, ww};
    }

    Matrix4X4(double[] values) {
        m = values;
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
    public double getWX() { return m[12]; }
    public double getWY() { return m[13]; }
    public double getWZ() { return m[14]; }
    public double getWW() { return m[15]; }

    public double[] getComponents() {
        return m.clone();
    }

    public void resetToIdentity() {
        for (int i = 0; i < 16; i++) {
            m[i] = (i % 5 == 0) ? 1 : 0;
        }
    }

    /** Postmultiplies this matrix by t: this = this * t. */
    public void multBy(Transformation3D t) {
        System.arraycopy(multiply(m, t.getComponents()), 0, m, 0, 16);
    }

    /** Premultiplies this matrix by t: this = t * this. */
    public void multLeftBy(Transformation3D t) {
        System.arraycopy(multiply(t.getComponents(), m), 0, m, 0, 16);
    }

    /** Translates in the coordinates of this matrix: this = this * translation. */
    public void translate(double dx, double dy, double dz) {
        multBy(createTranslation(dx, dy, dz));
    }

    /** Transposes this matrix in place. */
    public void transponize() {
        for (int row = 0; row < 4; row++) {
            for (int col = row + 1; col < 4; col++) {
                final double t = m[4 * row + col];
                m[4 * row + col] = m[4 * col + row];
                m[4 * col + row] = t;
            }
        }
    }

    /** Returns a new matrix: the scaling (sx, sy, sz) applied after this one; this is unchanged. */
    public Matrix4X4 scale(double sx, double sy, double sz) {
        return createScaling(sx, sy, sz).mult(this);
    }

    /** Inverts this matrix in place; a singular matrix stays unchanged and false is returned. */
    public boolean invert() {
        final double[] inv = invert(m);
        if (inv == null) {
            return false;
        }
        System.arraycopy(inv, 0, m, 0, 16);
        return true;
    }
}
