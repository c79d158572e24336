/*
 * Declares a 4x4 matrix: sixteen element getters named by row then column, operations that map
 * vectors and points or multiply by other matrices, in-place variants that overwrite their
 * argument, and queries for scale and inversion. A shared IDENTITY constant is built through
 * createIdentity.
 */
package unnamed;

public interface Matrix4 {
	/**
	 * Set once when the interface is initialized; a direct call to createIdentity returns a new
	 * IdentityMatrix each time, not this instance.
	 */
	public static final Matrix4 IDENTITY = Matrix4.createIdentity();

	public static Matrix4 createIdentity() {
		final Equivalence equality = new MatrixEquality();

		new StaticInitHelper();

		final Matrix4 singleton = new IdentityMatrix();
		return singleton;
	}

	public double getM00();

	public double getM01();

	public double getM02();

	public double getM03();

	public double getM10();

	public double getM11();

	public double getM12();

	public double getM13();

	public double getM20();

	public double getM21();

	public double getM22();

	public double getM23();

	public double getM30();

	public double getM31();

	public double getM32();

	public double getM33();

	public Vector3 wrapVector(Vector3 i_vector);

	public Point3 wrapPlane(Point3 i_plane);

	public Vector32 copyVector(Vector32 v);

	public Point33 transformPoint(final Point33 v);

	public Point33 transformPoint2(final Point22 i_mutablePoint);

	public Matrix4 multiply(Matrix4 i_matrix);

	public Vector4 copyPoint(Vector4 v);

	public void transformMutablePoint(Vector4 v);

	public Matrix42 multiplyMatrix(Matrix42 v);

	public void extractPoints(final Point33[] points, final int[] xCoords, final int[] yCoords, final double[] zCoords, final int i_nPoints);

	public double[] toArray();

	public void transformVectorInPlace(Vector32 v);

	public void transformPointInPlace(Point33 v);

	public double getScale();

	public boolean isInverted();

	/**
	 * Returns the inverse matrix of this matrix, if it exists.
	 *
	 * @return the inverse matrix if this one is invertible, <code>null</code>
	 * otherwise.
	 */
	public Matrix4 inverse();

	public boolean isInvertible();

	public Matrix4 simplify();
}
