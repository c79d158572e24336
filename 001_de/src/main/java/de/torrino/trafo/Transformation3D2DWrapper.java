/*
 * Presents a 2D affine transformation as the 4x4 matrix shown below, reading its six coefficients
 * from the delegate on every call, so the wrapper follows later changes to it. Applying it changes
 * only x and y: 3D vectors and points keep z, 2D inputs get z = 0, and homogeneous coordinates
 * keep z and w. The composition methods multiply this embedded matrix by their argument. Their
 * locals aa, ca, ja, ea, ga and ka hold XX, XY, XW, YX, YY and YW of the delegate.
 */
package de.torrino.trafo;

/**
 * Wraps a 2D transformation as a 3D transformation.<br>
 * <br>
 * <pre>
 * | xx xy 0 xw |<br>
 * | yx yy 0 yw |<br>
 * |  0  0 1  0 |<br>
 * |  0  0 0  1 |<br>
 * </pre><br>
 * <br>
 */

public final class Transformation3D2DWrapper extends AbstractBasicTransformation3D {
    private final Transformation2D delegate;

    public Transformation3D2DWrapper(Transformation2D delegate) {
        this.delegate = delegate;
    }

    public final double getXX() {
        return delegate.getXX();
    }

    public final double getXY() {
        return delegate.getXY();
    }

    public final double getXZ() {
        return 0;
    }

    public final double getXW() {
        return delegate.getXW();
    }

    public final double getYX() {
        return delegate.getYX();
    }

    public final double getYY() {
        return delegate.getYY();
    }

    public final double getYZ() {
        return 0;
    }

    public final double getYW() {
        return delegate.getYW();
    }

    public final double getZX() {
        return 0;
    }

    public final double getZY() {
        return 0;
    }

    public final double getZZ() {
        return 1;
    }

    public final double getZW() {
        return 0;
    }

    public final double getWX() {
        return 0;
    }

    public final double getWY() {
        return 0;
    }

    public final double getWZ() {
        return 0;
    }

    public final double getWW() {
        return 1;
    }

    /**
     * Vectors ignore the translation column. Example: for a pure shift by (3,4),
     * mult(Vector3D(1,2,5)) returns (1,2,5) while mult(Point3D(1,2,5)) returns (4,6,5).
     */
    public final Vector3D mult(Vector3D v) {
        return new Vector3D(delegate.getXX() * v.x + delegate.getXY() * v.y,
                            delegate.getYX() * v.x + delegate.getYY() * v.y,
                            v.z);
    }

    public final Vector3D mult(Vector2D v) {
        return new Vector3D(delegate.getXX() * v.x + delegate.getXY() * v.y,
                            delegate.getYX() * v.x + delegate.getYY() * v.y,
                            0);
    }

    public final Point3D mult(Point3D p) {
        return new Point3D(delegate.getXX() * p.x + delegate.getXY() * p.y + delegate.getXW(),
                           delegate.getYX() * p.x + delegate.getYY() * p.y + delegate.getYW(),
                           p.z);
    }

    public final Point3D mult(Point2D p) {
        // Uses this object's getters, which forward to the delegate, so the result matches the
        // Point3D case with z set to 0.
        return new Point3D(getXX() * p.x + getXY() * p.y + getXW(),
                           getYX() * p.x + getYY() * p.y + getYW(),
                           0);
    }

    public final Transformation3D mult(Transformation3D t) {
        // A null argument counts as the identity, so the result is this embedded matrix alone.
        if (t == null) {
            return new ImmutableTransformation3D(this);
        }
        double aa = delegate.getXX();
        double ea = delegate.getYX();
        double ca = delegate.getXY();
        double ga = delegate.getYY();
        double ja = delegate.getXW();
        double ka = delegate.getYW();
        // Computes this times t. The last two rows of the embedded matrix are identity rows, so
        // rows three and four of the product are copied straight from t, and only the first two
        // rows need sums. For example, the top-left entry is aa*ab + ca*eb + 0*ib + ja*mb, with
        // the zero term dropped.
        if (t.hasPerspective()) {
            double ab = t.getXX();
            double eb = t.getYX();
            double ib = t.getZX();
            double mb = t.getWX();
            double cb = t.getXY();
            double gb = t.getYY();
            double jb = t.getZY();
            double nb = t.getWY();
            double be = t.getXZ();
            double fe = t.getYZ();
            double ke = t.getZZ();
            double oe = t.getWZ();
            double bl = t.getXW();
            double fl = t.getYW();
            double jl = t.getZW();
            double pl = t.getWW();
            return new ImmutableTransformation3D(aa * ab + ca * eb + ja * mb,
                                                 aa * cb + ca * gb + ja * nb,
                                                 aa * be + ca * fe + ja * oe,
                                                 aa * bl + ca * fl + ja * pl,

                                                 ea * ab + ga * eb + ka * mb,
                                                 ea * cb + ga * gb + ka * nb,
                                                 ea * be + ga * fe + ka * oe,
                                                 ea * bl + ga * fl + ka * pl,

                                                 ib, jb, ke, jl,
                                                 mb, nb, oe, pl
            );
        }
        // Relies on t.hasPerspective(): when it is false, t's bottom row is taken as 0 0 0 1 and
        // its WX to WW are not read. The translation terms then reduce to adding ja and ka, and
        // the bottom row of the result is fixed.
        double ab = t.getXX();
        double eb = t.getYX();
        double ib = t.getZX();
        double cb = t.getXY();
        double gb = t.getYY();
        double jb = t.getZY();
        double be = t.getXZ();
        double fe = t.getYZ();
        double ke = t.getZZ();
        double bl = t.getXW();
        double fl = t.getYW();
        double jl = t.getZW();
        return new ImmutableTransformation3D(aa * ab + ca * eb,
                                             aa * cb + ca * gb,
                                             aa * be + ca * fe,
                                             aa * bl + ca * fl + ja,

                                             ea * ab + ga * eb,
                                             ea * cb + ga * gb,
                                             ea * be + ga * fe,
                                             ea * bl + ga * fl + ka,

                                             ib, jb, ke, jl,
                                             0, 0, 0, 1
        );
    }

    public final void transform(HomogeneousCoordinate3D h) {
        // The translation is weighted by h.w, so a point at w = 1 is shifted fully and a direction
        // at w = 0 not at all. Both results are held in locals because the y formula reads the old
        // h.x.
        double x = delegate.getXX() * h.x + delegate.getXY() * h.y + delegate.getXW() * h.w;
        double y = delegate.getYX() * h.x + delegate.getYY() * h.y + delegate.getYW() * h.w;
        h.x = x;
        h.y = y;
    }

    public final Matrix4X4 mult(Matrix4X4 m) {
        double aa = delegate.getXX();
        double ea = delegate.getYX();
        double ca = delegate.getXY();
        double ga = delegate.getYY();
        double ja = delegate.getXW();
        double ka = delegate.getYW();
        // Forms the same product as the perspective branch of mult(Transformation3D), returned as
        // a plain Matrix4X4. A null m yields the embedded matrix itself, in the layout of
        // getComponents.
        if (m != null) {
            double ab = m.getXX();
            double eb = m.getYX();
            double ib = m.getZX();
            double mb = m.getWX();
            double cb = m.getXY();
            double gb = m.getYY();
            double jb = m.getZY();
            double nb = m.getWY();
            double be = m.getXZ();
            double fe = m.getYZ();
            double ke = m.getZZ();
            double oe = m.getWZ();
            double bl = m.getXW();
            double fl = m.getYW();
            double jl = m.getZW();
            double pl = m.getWW();
            return new Matrix4X4(aa * ab + ca * eb + ja * mb,
                                 aa * cb + ca * gb + ja * nb,
                                 aa * be + ca * fe + ja * oe,
                                 aa * bl + ca * fl + ja * pl,

                                 ea * ab + ga * eb + ka * mb,
                                 ea * cb + ga * gb + ka * nb,
                                 ea * be + ga * fe + ka * oe,
                                 ea * bl + ga * fl + ka * pl,

                                 ib, jb, ke, jl,
                                 mb, nb, oe, pl
            );
        }
        return new Matrix4X4(aa,
                             ca,
                             0,
                             ja,

                             ea,
                             ga,
                             0,
                             ka,

                             0, 0, 1, 0,
                             0, 0, 0, 1
        );
    }

    public final double[] getComponents() {
        return new double[] {
            delegate.getXX(),
            delegate.getXY(),
            0,
            delegate.getXW(),

            delegate.getYX(),
            delegate.getYY(),
            0,
            delegate.getYW(),

            0, 0, 1, 0,
            0, 0, 0, 1
        };
    }

    public final void transform(Vector3D v) {
        // x and y are both computed before either is stored, since y needs the old x. z is never
        // touched.
        double x = delegate.getXX() * v.x + delegate.getXY() * v.y;
        double y = delegate.getYX() * v.x + delegate.getYY() * v.y;
        v.x = x;
        v.y = y;
    }

    public final void transform(Point3D p) {
        // Works as for vectors, plus the translation column, and z stays as it is.
        double x = delegate.getXX() * p.x + delegate.getXY() * p.y + delegate.getXW();
        double y = delegate.getYX() * p.x + delegate.getYY() * p.y + delegate.getYW();
        p.x = x;
        p.y = y;
    }

    /**
     * The bottom row of the embedded matrix is always 0 0 0 1.
     */
    public final boolean hasPerspective() {
        return false;
    }

    public final double getDeterminant() {
        // The embedded 4x4 and the 2D matrix with bottom row 0 0 1 both have determinant xx*yy −
        // xy*yx, so the delegate's value is passed on.
        return delegate.getDeterminant();
    }

    public final Transformation3D getInverse() {
        // Embedding preserves products, so the inverse of the embedded matrix is the embedding of
        // the 2D inverse. When the delegate returns null, this method returns null too.
        Transformation2D inverse = delegate.getInverse();
        if (inverse == null) {
            return null;
        } else {
            return new Transformation3D2DWrapper(inverse);
        }
    }
}
