package unnamed;

/**
 * The immutable 4x4 identity. Transforms return copies of their input or leave it unchanged, and
 * inverse, simplify and clone all return this.
 */
final class IdentityMatrix extends AbstractTransform4 {
	@Override
	public double getM00() {
		return 1.0;
	}

	@Override
	public double getM01() {
		return 0.0;
	}

	@Override
	public double getM02() {
		return 0.0;
	}

	@Override
	public double getM03() {
		return 0.0;
	}

	@Override
	public double getM10() {
		return 0.0;
	}

	@Override
	public double getM11() {
		return 1.0;
	}

	@Override
	public double getM12() {
		return 0.0;
	}

	@Override
	public double getM13() {
		return 0.0;
	}

	@Override
	public double getM20() {
		return 0.0;
	}

	@Override
	public double getM21() {
		return 0.0;
	}

	@Override
	public double getM22() {
		return 1.0;
	}

	@Override
	public double getM23() {
		return 0.0;
	}

	@Override
	public double getM30() {
		return 0.0;
	}

	@Override
	public double getM31() {
		return 0.0;
	}

	@Override
	public double getM32() {
		return 0.0;
	}

	@Override
	public double getM33() {
		return 1.0;
	}

	@Override
	public Vector3 transformVector3(final Vector3 i_vector) {
		// Returns a new wrapper around the argument rather than the argument itself.
		return new Vector33(i_vector);
	}

	@Override
	public Point3 transformMatrix(final Point3 i_plane) {
		return new Point32(i_plane);
	}

	@Override
	public Vector32 transformVector(final Vector32 i_vector3) {
		return new Vector32(i_vector3);
	}

	@Override
	public Point33 transformPoint(final Point33 i_v) {
		return new Point33(i_v);
	}

	@Override
	public Point33 transformPoint2D(final Point22 i_v) {
		return new Point33(i_v);
	}

	@Override
	public Transform2 concatenate(Transform2 i_matrix) {
		// The identity times M is M, so the argument itself is returned without a copy. A null
		// argument gives this.
		if (i_matrix == null) {
			return this;
		}
		return i_matrix;
	}

	@Override
	public Vector4 transformRect(Vector4 v) {
		return new Vector4(v);
	}

	/**
	 * The identity leaves the point unchanged, so nothing is written. The same holds for both
	 * in-place methods below.
	 */
	@Override
	public void transformInPlace(final Vector4 i_p) {
	}

	@Override
	public TransformMatrix4 transformQuad(final TransformMatrix4 i_matrix) {
		return new TransformMatrix4(i_matrix);
	}

	@Override
	public void transformPoints(final Point33[] pointVector, final int[] x21, final int[] y21, final double[] z21, final int entityCount) {
		// it's just an identity operation, the points can be copied directly
		for (int i = entityCount; --i >= 0; ) {
			final Point33 p = pointVector[i];
			// The cast truncates toward zero: 2.7 gives 2 and -2.7 gives -2. z stays a double.
			x21[i] = (int) p.x;
			y21[i] = (int) p.y;
			z21[i] = p.z;
		}
	}

	@Override
	public double[] toArray() {
		// A new array on every call, so callers may modify it.
		return new double[]{
				1.0, 0.0, 0.0, 0.0,
				0.0, 1.0, 0.0, 0.0,
				0.0, 0.0, 1.0, 0.0,
				0.0, 0.0, 0.0, 1.0,
		};
	}

	@Override
	public void transformInPlace(Vector32 d) {
	}

	@Override
	public void transformInPlace(Point33 d) {
	}

	/**
	 * Returns the scaling factor of the plain identity matrix.
	 *
	 * @return the scaling factor (1)
	 */
	@Override
	public double getDeterminant() {
		return 1.0;
	}

	@Override
	public boolean isAffine() {
		return false;
	}

	/**
	 * Returns the inverse matrix, which is <i>this</i> in this case.
	 *
	 * @return the inverse matrix, which is <i>this</i> in this case.
	 */
	@Override
	public Transform2 invert() {
		return this;
	}

	/**
	 * Returns <code>true</code> because the plain identity matrix is
	 * <i>always</i> invertible.
	 *
	 * @return <code>true</code>
	 */
	@Override
	public boolean isInvertible() {
		return true;
	}

	@Override
	public Transform2 copy() {
		return this;
	}

	/**
	 * Clones this matrix. Since the identity matrix is immutable, clone
	 * returns <b>this</b>.
	 *
	 * @return <b>this</b>.
	 */
	@Override
	protected Object clone() {
		return this;
	}
}
