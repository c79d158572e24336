/*
 * Wraps a 3D transformation in a Matrix4X4 built at construction and forwards the component
 * getters, multiplications and transforms to it. The perspective flag and hash code are read once
 * from the source transformation in the constructor. The determinant and inverse are computed on
 * first request and then kept in fields. No method in the class replaces the wrapped matrix, so
 * these caches are the only state that changes after construction.
 */
package de.torrino.trafo;

/**
 * (Immutable) 3D basic trafo implementation.
 */
public final class ImmutableTransformation3D extends AbstractBasicTransformation3D {
	private final Transformation3D matrix;

	/**
	 * Marks the determinant cache as filled, which is needed because 0 is a valid determinant and
	 * cannot itself signal that nothing was computed yet.
	 */
	private boolean hasCalculatedDeterminant;
	private double determinant;
	/**
	 * Stays null for a singular matrix, so getInverse repeats its determinant check on every call
	 * and returns null each time.
	 */
	private Transformation3D inverse;
	private final boolean hasPerspective;
	/**
	 * Taken from the source transformation's hashCode, not from the Matrix4X4 built from it.
	 */
	private final int hashcode;

	// constructors

	/** Constructs a 3d identity matrix. **/
	public ImmutableTransformation3D() {
		// The identity goes through the Transformation3D constructor, which builds a Matrix4X4
		// from this Matrix3X3.
		this(new Matrix3X3());
	}

	public ImmutableTransformation3D(final Transformation3D m) {
		// Stores a new Matrix4X4 built from m, not m itself; the perspective flag and hash code
		// below are read from m.
		matrix = new Matrix4X4(m);
		hasPerspective = m.hasPerspective();
        hashcode = m.hashCode();
	}

	public ImmutableTransformation3D(final Transformation2D m) {
		// A 2D transformation is first turned into a Matrix4X3 and then into a Matrix4X4 by the
		// constructor above.
		this(new Matrix4X3(m));
	}

	public ImmutableTransformation3D(final double mxx, final double mxy, final double mxz, final double mxw,
								     final double myx, final double myy, final double myz, final double myw,
								     final double mzx, final double mzy, final double mzz, final double mzw,
								     final double mwx, final double mwy, final double mwz, final double mww)
	{
		this(new Matrix4X4(mxx, mxy, mxz, mxw,
						   myx, myy, myz, myw,
						   mzx, mzy, mzz, mzw,
						   mwx, mwy, mwz, mww));
	}

	// implementation for AbstractBasicTransformation3D

	public double getXX() {
		return matrix.getXX();
	}

	public double getXY() {
		return matrix.getXY();
	}

	public double getXZ() {
		return matrix.getXZ();
	}

	public double getXW() {
		return matrix.getXW();
	}

	public double getYX() {
		return matrix.getYX();
	}

	public double getYY() {
		return matrix.getYY();
	}

	public double getYZ() {
		return matrix.getYZ();
	}

	public double getYW() {
		return matrix.getYW();
	}

	public double getZX() {
		return matrix.getZX();
	}

	public double getZY() {
		return matrix.getZY();
	}

	public double getZZ() {
		return matrix.getZZ();
	}

	public double getZW() {
		return matrix.getZW();
	}

	public double getWX() {
		return matrix.getWX();
	}

	public double getWY() {
		return matrix.getWY();
	}

	public double getWZ() {
		return matrix.getWZ();
	}

	public double getWW() {
		return matrix.getWW();
	}

	public Coordinate3D mult(final Coordinate3D coord) {
	    return matrix.mult(coord);
	}

	public Coordinate3D mult(final Coordinate2D coord) {
	    return matrix.mult(coord);
	}

	public Vector3D mult(final Vector3D c) {
		return matrix.mult(c);
	}

	public Vector3D mult(final Vector2D c) {
		return matrix.mult(c);
	}

	public Point3D mult(final Point3D c) {
		return matrix.mult(c);
	}

	public Point3D mult(final Point2D c) {
		return matrix.mult(c);
	}

	public HomogeneousCoordinate3D mult(final HomogeneousCoordinate3D c) {
		return matrix.mult(c);
	}

	public void transform(final HomogeneousCoordinate3D v) {
		matrix.transform(v);
	}

	public Matrix4X4 mult(final Matrix4X4 c) {
		return matrix.mult(c);
	}

	public Transformation3D mult(final Transformation3D mat) {
		return matrix.mult(mat);
	}

	public void transform(final Point3D[] v, final int[] transformedX,
					      final int[] transformedY, final double[] transformedZ, final int pntHandled)
	{
		matrix.transform(v, transformedX, transformedY, transformedZ, pntHandled);
	}

	public double[] getComponents() {
	    return matrix.getComponents();
	}

	public void transform(final Vector3D v) {
		matrix.transform(v);
	}

	public void transform(final Point3D p) {
		matrix.transform(p);
	}

	public double getDeterminant() {
		// On the first call the determinant is taken from the matrix; every later call returns the
		// cached value.
		if (!hasCalculatedDeterminant) {
			determinant = matrix.getDeterminant();
			hasCalculatedDeterminant = true;
		}
		return determinant;
	}

	public Transformation3D getInverse() {
		// The determinant is checked first, so a singular matrix never reaches matrix.getInverse,
		// and null is returned in that case.
		if (inverse == null && getDeterminant() != 0) {
			inverse = matrix.getInverse();
		}
		return inverse;
	}

	public boolean hasPerspective() {
		return hasPerspective;
	}

	public int hashCode() {
	    return hashcode;
	}

	public boolean equals(final Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof ImmutableTransformation3D)) {
			// Any other object is compared by the wrapped Matrix4X4's equals, so the result
			// depends on how Matrix4X4 compares itself with that object.
			return matrix.equals(obj);
		}
        final ImmutableTransformation3D other = (ImmutableTransformation3D) obj;
        return matrix.equals(other.matrix);
	}

	public String toString() {
		return matrix.toString();
	}

    public boolean isIdentity() {
        return matrix.isIdentity();
    }

}
