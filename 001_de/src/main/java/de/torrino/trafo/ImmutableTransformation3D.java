/*
 * Wraps a Transformation3D as a Matrix4X4 delegate and forwards the getters, mult and transform
 * calls and getComponents to it. The perspective flag and the hash are taken once from the
 * constructor argument; the determinant and inverse are computed on first use and then cached.
 * Every constructor ends in the one taking a Transformation3D, so identity, 2D and 16-value inputs
 * all become a new Matrix4X4.
 */
package de.torrino.trafo;

/**
 * A (somewhat) immutable 3D transformation, sometimes also called an projective transformation.
 * @see Transformation3D
 *
 * <p>
 * To make the transformation more efficient, it will only compute values
 * once (like determinant).
 */
public final class ImmutableTransformation3D extends AbstractBasicTransformation3D {

    private final Transformation3D delegate;
    /**
     * Needed beside the value because 0 is both the field's default and a valid determinant.
     */
    private boolean determinantCached;
    private double determinant;
    /**
     * Null until a nonsingular inverse has been computed; a singular delegate keeps it null.
     */
    private Transformation3D inverse;
    private final boolean perspective;
    private final int hash;

    /**
     * Creates an identity transformation.
     */
    public ImmutableTransformation3D() {
        // The identity starts as an identity Matrix3X3 and is turned into a Matrix4X4 by the main
        // constructor.
        this(new Matrix3X3());
    }

    public ImmutableTransformation3D(Transformation3D trafo) {
        this.delegate = new Matrix4X4(trafo);
        // Both values come from the argument, not from the new Matrix4X4, and are never updated
        // afterwards.
        this.perspective = trafo.hasPerspective();
        this.hash = trafo.hashCode();
    }

    /**
     * constructs a 3D transformation from a 2D transformation.
     * @param trafo the 2D transformation
     * @see Matrix4X3#Matrix4X3(Transformation2D)
     */
    public ImmutableTransformation3D(Transformation2D trafo) {
        // Goes through Matrix4X3 so the 2D transformation is first expressed as a 3D one before
        // the Matrix4X4 is built from it.
        this(new Matrix4X3(trafo));
    }

    public ImmutableTransformation3D(double xx, double xy,double xz, double xw,
                                double yx, double yy,double yz, double yw,
                                double zx, double zy,double zz, double zw,
                                double wx, double wy,double wz, double ww)
    {
        this(new Matrix4X4(xx,xy,xz,xw,
                                          yx,yy,yz,yw,
                                          zx,zy,zz,zw,
                                          wx,wy,wz,ww));
    }

    public final double getXX() {
        return delegate.getXX();
    }

    public final double getXY() {
        return delegate.getXY();
    }

    public final double getXZ() {
        return delegate.getXZ();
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
        return delegate.getYZ();
    }

    public final double getYW() {
        return delegate.getYW();
    }

    public final double getZX() {
        return delegate.getZX();
    }

    public final double getZY() {
        return delegate.getZY();
    }

    public final double getZZ() {
        return delegate.getZZ();
    }

    public final double getZW() {
        return delegate.getZW();
    }

    public final double getWX() {
        return delegate.getWX();
    }

    public final double getWY() {
        return delegate.getWY();
    }

    public final double getWZ() {
        return delegate.getWZ();
    }

    public final double getWW() {
        return delegate.getWW();
    }

    public final Vector3D mult(Vector3D v) {
        return delegate.mult(v);
    }

    public final Vector3D mult(Vector2D v) {
        return delegate.mult(v);
    }

    public final Point3D mult(Point3D p) {
        return delegate.mult(p);
    }

    public final Point3D mult(Point2D p) {
        return delegate.mult(p);
    }

    public final HomogeneousCoordinate3D mult(HomogeneousCoordinate3D p) {
        return delegate.mult(p);
    }

    public final void transform(HomogeneousCoordinate3D p) {
        delegate.transform(p);
    }

    public final Matrix4X4 mult(Matrix4X4 right) {
        return delegate.mult(right);
    }

    public final Transformation3D mult(Transformation3D right) {
        return delegate.mult(right);
    }

    public final void transform(Point3D[] pnts, int[] startIdx, int[] lengthIdx,
        double[] perspIdx, int num)
    {
        delegate.transform(pnts, startIdx, lengthIdx, perspIdx, num);
    }

    /**
     * Returns whatever array the delegate returns; the wrapper adds no copy of its own.
     */
    public final double[] getComponents() {
        return delegate.getComponents();
    }

    public final void transform(Vector3D v) {
        delegate.transform(v);
    }

    public final void transform(Point3D p) {
        delegate.transform(p);
    }

    /**
     * Asks the delegate at most once; later calls return the stored value.
     */
    public final double getDeterminant() {
        if (!determinantCached) {
            determinant = delegate.getDeterminant();
            determinantCached = true;
        }
        return determinant;
    }

    public final Transformation3D getInverse() {
        // For a singular matrix the test fails every time, so null is returned without calling the
        // delegate's getInverse.
        if (inverse == null && getDeterminant() != 0) {
            inverse = delegate.getInverse();
        }
        return inverse;
    }

    public final boolean hasPerspective() {
        return this.perspective;
    }
    
    /**
     * The hash is the one the constructor argument had at construction.
     */
    public final int hashCode() {
        return this.hash;
    }

    public final boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }

        // Any other object is compared by the delegate's own equals; two wrappers compare their
        // delegates with each other.
        if (!(obj instanceof ImmutableTransformation3D)) {
            return delegate.equals(obj);
        }

        ImmutableTransformation3D mt = (ImmutableTransformation3D)obj;
        return delegate.equals(mt.delegate);
    }



    /**
     * Returns a String representation of this matrix
     */
    public final String toString() {
        return this.delegate.toString();
    }

 }
