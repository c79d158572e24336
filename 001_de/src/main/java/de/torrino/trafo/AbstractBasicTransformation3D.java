package de.torrino.trafo;

/**
 * Implements every operation through the sixteen getters of the 4x4 matrix, row by row XX XY XZ
 * XW, YX .. YW, ZX .. ZW, WX .. WW, where XW, YW and ZW form the translation column and the last
 * row the perspective part.
 */
public abstract class AbstractBasicTransformation3D implements Transformation3D {
    /**
     * Checks whether the matrices of two {@link Transformation3D Transformation3Ds} have the same
     * values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Transformation3D)) {
            return false;
        }
        return java.util.Arrays.equals(getComponents(), ((Transformation3D) o).getComponents());
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(getComponents());
    }

    public Vector3D mult(final Vector3D v) {
        final Vector3D result = new Vector3D(v);
        transform(result);
        return result;
    }

    public Vector3D mult(final Vector2D v) {
        return mult(new Vector3D(v));
    }

    public Point3D mult(final Point3D p) {
        final Point3D result = new Point3D(p);
        transform(result);
        return result;
    }

    public Point3D mult(final Point2D p) {
        return mult(new Point3D(p));
    }

    /**
     * Vectors are transformed without translation, points with it.
     */
    public Coordinate3D mult(final Coordinate3D c) {
        return c.isVector()
                ? (Coordinate3D) mult(new Vector3D(c.getX(), c.getY(), c.getZ()))
                : mult(new Point3D(c.getX(), c.getY(), c.getZ()));
    }

    public Coordinate3D mult(final Coordinate2D c) {
        return c.isVector()
                ? (Coordinate3D) mult(new Vector3D(c.getX(), c.getY(), 0))
                : mult(new Point3D(c.getX(), c.getY(), 0));
    }

    /**
     * The translation part is ignored for vectors.
     */
    public void transform(final Vector3D v) {
        final double x = getXX() * v.x + getXY() * v.y + getXZ() * v.z;
        final double y = getYX() * v.x + getYY() * v.y + getYZ() * v.z;
        final double z = getZX() * v.x + getZY() * v.y + getZZ() * v.z;
        v.x = x;
        v.y = y;
        v.z = z;
    }

    /**
     * With perspective the result is divided by the transformed w.
     */
    public void transform(final Point3D p) {
        final double x = getXX() * p.x + getXY() * p.y + getXZ() * p.z + getXW();
        final double y = getYX() * p.x + getYY() * p.y + getYZ() * p.z + getYW();
        final double z = getZX() * p.x + getZY() * p.y + getZZ() * p.z + getZW();
        if (hasPerspective()) {
            final double w = getWX() * p.x + getWY() * p.y + getWZ() * p.z + getWW();
            p.x = x / w;
            p.y = y / w;
            p.z = z / w;
        } else {
            p.x = x;
            p.y = y;
            p.z = z;
        }
    }

    public HomogeneousCoordinate3D mult(final HomogeneousCoordinate3D h) {
        final HomogeneousCoordinate3D result = new HomogeneousCoordinate3D(h);
        transform(result);
        return result;
    }

    public void transform(final HomogeneousCoordinate3D h) {
        final double x = getXX() * h.x + getXY() * h.y + getXZ() * h.z + getXW() * h.w;
        final double y = getYX() * h.x + getYY() * h.y + getYZ() * h.z + getYW() * h.w;
        final double z = getZX() * h.x + getZY() * h.y + getZZ() * h.z + getZW() * h.w;
        final double w = getWX() * h.x + getWY() * h.y + getWZ() * h.z + getWW() * h.w;
        h.x = x;
        h.y = y;
        h.z = z;
        h.w = w;
    }

    /**
     * Computes this * m. A null m yields a copy of this.
     */
    public Matrix4X4 mult(final Matrix4X4 m) {
        if (m == null) {
            return new Matrix4X4(this);
        }
        return new Matrix4X4(multiply(getComponents(), m.getComponents()));
    }

    /**
     * Computes this * t as an immutable transformation. A null t yields an immutable copy of
     * this.
     */
    public Transformation3D mult(final Transformation3D t) {
        if (t == null) {
            return new ImmutableTransformation3D(this);
        }
        return new ImmutableTransformation3D(new Matrix4X4(multiply(getComponents(), t.getComponents())));
    }

    public void transform(final Point3D[] pt, final int[] x, final int[] y, final double[] z, final int n) {
        final Point3D tmp = new Point3D();
        for (int i = n; --i >= 0;) {
            tmp.setFrom(pt[i]);
            transform(tmp);
            x[i] = (int) tmp.x;
            y[i] = (int) tmp.y;
            z[i] = tmp.z;
        }
    }

    public double[] getComponents() {
        return new double[]{
            getXX(), getXY(), getXZ(), getXW(),
            getYX(), getYY(), getYZ(), getYW(),
            getZX(), getZY(), getZZ(), getZW(),
            getWX(), getWY(), getWZ(), getWW()
        };
    }

    public double getDeterminant() {
        final double[] m = getComponents();
        final double[] inv = adjugate(m);
        return m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12];
    }

    public boolean hasPerspective() {
        return getWX() != 0 || getWY() != 0 || getWZ() != 0 || getWW() != 1;
    }

    /**
     * Returns the inverse as a new {@link Matrix4X4}, or <code>null</code> if the determinant is
     * exactly 0.
     */
    public Transformation3D getInverse() {
        final double[] inv = invert(getComponents());
        return inv == null ? null : new Matrix4X4(inv);
    }

    public boolean isIdentity() {
        return getXX() == 1 && getXY() == 0 && getXZ() == 0 && getXW() == 0
            && getYX() == 0 && getYY() == 1 && getYZ() == 0 && getYW() == 0
            && getZX() == 0 && getZY() == 0 && getZZ() == 1 && getZW() == 0
            && !hasPerspective();
    }

    public String toString() {
        return "{{" + getXX() + "," + getXY() + "," + getXZ() + "," + getXW() + "},{"
            + getYX() + "," + getYY() + "," + getYZ() + "," + getYW() + "},{"
            + getZX() + "," + getZY() + "," + getZZ() + "," + getZW() + "},{"
            + getWX() + "," + getWY() + "," + getWZ() + "," + getWW() + "}}";
    }

    //*************************************************************************
    // helpers on row-major arrays of 16 values

    /** Returns a * b. */
    static double[] multiply(final double[] a, final double[] b) {
        final double[] r = new double[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                double sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += a[4 * row + k] * b[4 * k + col];
                }
                r[4 * row + col] = sum;
            }
        }
        return r;
    }

    /** Returns the inverse of m, or null if its determinant is 0. */
    static double[] invert(final double[] m) {
        final double[] inv = adjugate(m);
        final double det = m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12];
        if (det == 0) {
            return null;
        }
        for (int i = 0; i < 16; i++) {
            inv[i] /= det;
        }
        return inv;
    }

    /** Returns the adjugate (transposed cofactor matrix) of m. */
    private static double[] adjugate(final double[] m) {
        final double[] inv = new double[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                // cofactor of element (col,row), giving the transposed position
                final double[] s = new double[9];
                int k = 0;
                for (int r = 0; r < 4; r++) {
                    if (r == col) continue;
                    for (int c = 0; c < 4; c++) {
                        if (c == row) continue;
                        s[k++] = m[4 * r + c];
                    }
                }
                final double minor = s[0] * (s[4] * s[8] - s[5] * s[7])
                        - s[1] * (s[3] * s[8] - s[5] * s[6])
                        + s[2] * (s[3] * s[7] - s[4] * s[6]);
                inv[4 * row + col] = ((row + col) % 2 == 0) ? minor : -minor;
            }
        }
        return inv;
    }
}
