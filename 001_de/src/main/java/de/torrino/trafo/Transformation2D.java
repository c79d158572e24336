/*
 * Declares a 2D affine transformation whose bottom row is fixed at 0 0 1. It exposes the six free
 * coefficients and operations that apply the transformation to vectors, points and homogeneous
 * coordinates, compose it and invert it. The IDENTITY constant implements these without
 * arithmetic: mult returns fresh copies of its argument, the in-place transform methods do
 * nothing, and getInverse returns the constant itself.
 */
package de.torrino.trafo;

/**
 * Interface for transformations in the 2D space.<br>
 * <br>
 * The transformation is described by the matrix
 * <code>(( a, b, c ),( d, e, f ),( 0, 0, 1 )) :</code>
 * <br>
 * <pre>
 * ( a b c )
 * ( d e f )
 * ( 0 0 1 )
 * </pre>
 * <br>
 */
public interface Transformation2D {
    /**
     * The getters read row by row: getXX, getXY and getXW return a, b and c, and getYX, getYY and
     * getYW return d, e and f. So getXW and getYW hold the translation.
     */
    double getXX();

    double getXY();

    double getXW();

    double getYX();

    double getYY();

    double getYW();

    Vector2D mult(Vector2D v);

    void transform(Vector2D v);

    Point2D mult(Point2D p);

    void transform(Point2D p);

    HomogeneousCoordinate2D mult(HomogeneousCoordinate2D h);

    void transform(HomogeneousCoordinate2D h);

    Matrix3X2 mult(Matrix3X2 m);

    Transformation2D mult(Transformation2D t);

    double getDeterminant();

    Transformation2D getInverse();

    boolean hasTranslation();

    /**
     * Vectors are transformed without translation, points with it.
     */
    Coordinate2D mult(Coordinate2D c);

    boolean isIdentity();

    void transform(Point2D[] pt, int[] x, int[] y, int n);

    Transformation2D IDENTITY = new AbstractBasicTransformation2D() {
        public final double getXX() {
            return 1;
        }

        public final double getXY() {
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

        public final double getYW() {
            return 0;
        }

        public final Vector2D mult(Vector2D v) {
            return new Vector2D(v);
        }

        public final void transform(Vector2D v) { }

        public final Point2D mult(Point2D p) {
            return new Point2D(p);
        }

        public final void transform(Point2D p) { }

        public final HomogeneousCoordinate2D mult(HomogeneousCoordinate2D h) {
            return new HomogeneousCoordinate2D(h);
        }

        public final void transform(HomogeneousCoordinate2D h) { }

        public final Matrix3X2 mult(Matrix3X2 m) {
            return new Matrix3X2(m);
        }

        public final Transformation2D mult(Transformation2D t) {
            // A null argument counts as the identity, so the product is this constant. Otherwise t
            // itself is returned, not a copy.
            return t == null ? this : t;
        }

        public final double getDeterminant() {
            return 1;
        }

        public final Transformation2D getInverse() {
            return this;
        }

        public final boolean hasTranslation() {
            return false;
        }

        public final void transform(Point2D[] pt, int[] x, int[] y, int n) {
            // Walks indices n-1 down to 0, so the arrays need at least n entries, and n of zero or
            // less writes nothing. The int cast truncates toward zero, e.g. -1.7 becomes -1.
            int i = n;
            while (--i >= 0) {
                x[i] = (int) pt[i].x;
                y[i] = (int) pt[i].y;
            }
        }
    };
}
