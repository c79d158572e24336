/*
 * Declares a 3D transformation as a 4x4 matrix whose sixteen entries are read through getters. Its
 * operations apply it to 3D and 2D vectors, points and homogeneous coordinates, compose it with
 * other transformations or matrices, and invert it. Vectors are mapped without translation and
 * points with it. The IDENTITY constant answers its operations without arithmetic: mult returns
 * copies, the in-place transforms leave their argument unchanged, and getInverse returns the
 * constant itself.
 */
package de.torrino.trafo;

/**
 * Interface for transformations in the 3D space. A 3D transformation matrix looks like this:<br>
 * <br>
 * <pre>
 * | a b c d |<br>
 * | e f g h |<br>
 * | i j k l |<br>
 * | m n o p |<br>
 * </pre><br>
 */
public interface Transformation3D {

    /*
     * Access the individual elements of this transformation.
     */
    double getXX();

    /**
     * Getter names give row, then column, with W as the fourth: getXY is b, getXW is d, getWX is m
     * and getWW is p in the layout above.
     */
    double getXY();

    double getXZ();

    double getXW();

    double getYX();

    double getYY();

    double getYZ();

    double getYW();

    double getZX();

    double getZY();

    double getZZ();

    double getZW();

    double getWX();

    double getWY();

    double getWZ();

    double getWW();

    Vector3D mult(Vector3D v);

    Vector3D mult(Vector2D v);

    Point3D mult(Point3D p);

    Point3D mult(Point2D p);

    Transformation3D mult(Transformation3D t);

    HomogeneousCoordinate3D mult(HomogeneousCoordinate3D h);

    void transform(HomogeneousCoordinate3D h);

    Matrix4X4 mult(Matrix4X4 m);

    void transform(Point3D[] pt, int[] x, int[] y, double[] z, int n);

    double[] getComponents();

    void transform(Vector3D v);

    void transform(Point3D p);

    double getDeterminant();

    /**
     * The 2D wrapper's mult takes false to mean the bottom row is 0 0 0 1 and skips reading that
     * row.
     */
    boolean hasPerspective();

    Transformation3D getInverse();

    /**
     * Vectors are transformed without translation, points with it.
     */
    Coordinate3D mult(Coordinate3D c);

    Coordinate3D mult(Coordinate2D c);

    boolean isIdentity();

    Transformation3D IDENTITY = new AbstractBasicTransformation3D() {
        public final double getXX() {
            return 1;
        }

        public final double getXY() {
            return 0;
        }

        public final double getXZ() {
            return 0;
        }

        public final double getXW() {
            return 0;
        }

        public final double getYX() {
            return 0;
        }

        public final double getYY() {
            return 1;
        }

        public final double getYZ() {
            return 0;
        }

        public final double getYW() {
            return 0;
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

        public final Vector3D mult(Vector3D v) {
            return new Vector3D(v);
        }

        public final Vector3D mult(Vector2D v) {
            return new Vector3D(v);
        }

        public final Point3D mult(Point3D p) {
            return new Point3D(p);
        }

        public final Point3D mult(Point2D p) {
            return new Point3D(p);
        }

        public final Transformation3D mult(Transformation3D t) {
            // A null argument counts as the identity, so this constant comes back. Otherwise t
            // itself is returned, not a copy.
            return t == null ? this : t;
        }

        public final HomogeneousCoordinate3D mult(HomogeneousCoordinate3D h) {
            return new HomogeneousCoordinate3D(h);
        }

        public final void transform(HomogeneousCoordinate3D h) {
        }

        public final Matrix4X4 mult(Matrix4X4 m) {
            return new Matrix4X4(m);
        }

        public final void transform(Point3D[] pt, int[] x, int[] y, double[] z, int n) {
            // Fills indices n-1 down to 0. The int cast truncates x and y toward zero while z
            // keeps its fraction. Arrays shorter than n raise ArrayIndexOutOfBoundsException.
            int i = n;
            while (--i >= 0) {
                x[i] = (int) pt[i].x;
                y[i] = (int) pt[i].y;
                z[i] = pt[i].z;
            }
        }

        public final double[] getComponents() {
            // A fresh array is built on each call and listed row by row, so a caller may change it
            // without affecting the constant.
            return new double[]{
                1, 0, 0, 0,
                0, 1, 0, 0,
                0, 0, 1, 0,
                0, 0, 0, 1
            };
        }

        public final void transform(Vector3D v) {
        }

        public final void transform(Point3D p) {
        }

        public final double getDeterminant() {
            return 1;
        }

        public final boolean hasPerspective() {
            return false;
        }

        public final Transformation3D getInverse() {
            return this;
        }
    };
}
