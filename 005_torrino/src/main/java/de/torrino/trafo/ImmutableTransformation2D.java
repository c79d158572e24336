package de.torrino.trafo;

/**
 * (Immutable) 2D basic trafo implementation.
 *
 * @see Matrix3X2
 */
public final class ImmutableTransformation2D extends AbstractBasicTransformation2D {

	/**
	 * Never reassigned; every getter, mult and transform call delegates to this wrapped matrix.
	 */
	private final Transformation2D matrix;

	/**
	 * Filled on first use by getDeterminant and getInverse and then kept for the life of this
	 * object.
	 */
	private boolean hasCalculatedDeterminant;
	private double determinant;
	private Transformation2D inverse;
	/**
	 * Both values are read once in the constructor. Later calls return these stored values and do
	 * not ask the wrapped matrix again.
	 */
	private final boolean hasTranslation;
	private final int hashcode;

	/**
	 * Every public constructor goes through here, so the stored translation flag and hash always
	 * come from the wrapped matrix.
	 */
	private ImmutableTransformation2D(final Transformation2D trafo, final boolean test) {
		matrix = trafo;
		hasTranslation = trafo.hasTranslation();
		hashcode = trafo.hashCode();
	}

	// constructors

	/** Constructs a 2d identity matrix. **/
	public ImmutableTransformation2D() {
		this(new Matrix2X2(), false);
	}

	public ImmutableTransformation2D(final Transformation2D m) {
		// The given transformation is wrapped through a Matrix3X2 built from it, not used
		// directly.
		this(new Matrix3X2(m), false);
	}

	public ImmutableTransformation2D(final double mxx, final double mxy, final double mxw,
								     final double myx, final double myy, final double myw)
	{
		this(new Matrix3X2(mxx, mxy, mxw, myx, myy, myw), false);
	}

	/**
	 * Constructs a 2d matrix from a 3D matrix by dropping its z components.
	 *
	 * @param m4 the 3D matrix to be constructed from
	 */
	public ImmutableTransformation2D(final Transformation3D m4) {
		// Goes through a Matrix3X2 built from the 3D matrix; its z components are dropped as
		// stated above.
		this(new Matrix3X2(m4), false);
	}

	// methods for AbstractBasicTransformation

	public double getXX() {
		return matrix.getXX();
	}

	public double getXY() {
		return matrix.getXY();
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

	public double getYW() {
		return matrix.getYW();
	}

	// transformation methods

	/**
	 * Multiplies <b>this</b> matrix with a coordinate's
	 * components, and returns the result in a new object.
	 *
	 * <p>This method creates a <em>new</em> Coordinate2D object, it does not change <b>this</b>
	 *
	 * @param coord the coord to be handed to the transformation method.
	 *
	 * @return the product <b>this</b> * <b>coord</b>
	 */
	public Coordinate2D mult(final Coordinate2D coord) {
		return matrix.mult(coord);
	}

	/**
	 * Multiplies <b>this</b> matrix with a vector's components, and returns the result in a new object
	 * of the same kind.
	 *
	 * <p>This method creates a <em>new</em> Vector2D object, it does not change <b>this</b>
	 *
	 * @param h the vector to be handed to the transformation method.
	 *
	 * @return the product <b>this</b> * <b>h</b>
	 *
	 * @see #mult(HomogeneousCoordinate2D)
	 */
	public Vector2D mult(final Vector2D h) {
		return matrix.mult(h);
	}

	/**
	 * Applies <b>this</b> matrix to a vector's components, that is, the
	 * vector's values would be changed during this operation
	 *
	 * <p>This method changes the values of the given vector's components.
	 *
	 * @param h the vector to be handed to the transformation method.
	 */
	public void transform(final Vector2D h) {
		matrix.transform(h);
	}

	/**
	 * Multiplies <b>this</b> matrix with a point's components, and returns the result in a new object
	 * of the same kind.
	 *
	 * <p>This method creates a <em>new</em> Point2D object, it does not change <b>this</b>
	 *
	 * @param p the point to be handed to the transformation method.
	 *
	 * @return the product <b>this</b> * <b>p</b>
	 *
	 * @see #mult(HomogeneousCoordinate2D)
	 */
	public Point2D mult(final Point2D p) {
		return matrix.mult(p);
	}

	/**
	 * Applies <b>this</b> matrix to a point's components, that is, the
	 * points's values would be changed during this operation
	 *
	 * <p>This method changes the values of the given point's components.
	 *
	 * @param p the point to be handed to the transformation method.
	 */
	public void transform(final Point2D p) {
		matrix.transform(p);
	}

	/**
	 * Multiplies <b>this</b> matrix with a homogeneous coordinate's components, and returns the result in a new object
	 * of the same kind.
	 *
	 * <p>This method creates a <em>new</em> HomogeneousCoordinate2D object, it does not change <b>this</b>
	 *
	 * @param p the coord to be handed to the transformation method.
	 *
	 * @return the product <b>this</b> * <b>p</b>
	 *
	 * @see #mult(Point2D)
	 * @see #mult(Vector2D)
	 */
	public HomogeneousCoordinate2D mult(final HomogeneousCoordinate2D p) {
		return matrix.mult(p);
	}

	/**
	 * Applies <b>this</b> matrix to a homogeneous coordinate's components, that is, the
	 * homogeneous coordinate's values would be changed during this operation
	 *
	 * <p>This method changes the values of the given coordinate's components.
	 *
	 * @param p the coordinate to be handed to the transformation method.
	 *
	 * @see #transform(Vector2D)
	 */
	public void transform(final HomogeneousCoordinate2D p) {
		matrix.transform(p);
	}

	/**
	 * Multiplies <b>this</b> matrix with another 2d matrix, and
	 * returns the result in a new object of the same kind.
	 *
	 * <p>This method creates a <em>new</em> Matrix3X2 object, it does not change <b>this</b>
	 *
	 * <p>Chaining transformations this way is comparatively expensive. <b>Keep
	 * these operations rare!</b>.</p>
	 *
	 * @param mat coordinate to be multiplied with <b>this</b> transformation.
	 *
	 * @return <b>product</b>= <b>this</b> * <b>mat</b>.
	 */
	public Matrix3X2 mult(final Matrix3X2 mat) {
		return matrix.mult(mat);
	}

	/**
	 * Multiplies <b>this</b> 2d matrix with another 2d matrix, and
	 * returns the result in a new object.
	 *
	 * <p>This method creates a <em>new</em> Transformation2D object, it does not change <b>this</b>
	 *
	 * @param mat coordinate to be multiplied with <b>this</b> transformation.
	 *
	 * @return <b>product</b>= <b>this</b> * <b>mat</b>.
	 *
	 * @see #mult(Matrix3X2)
	 */
	public Transformation2D mult(final Transformation2D mat) {
		return matrix.mult(mat);
	}

	public void transform(final Point2D[] v, final int[] transformedX,
						  final int[] transformedY, final int pntHandled)
	{
		// Delegates unchanged; the integer arrays receive the results and pntHandled is passed
		// through as given.
		matrix.transform(v, transformedX, transformedY, pntHandled);
	}

	/**
	 * Calculates the determinant of <b>this</b> matrix.
	 *
	 * <p>The determinant is calculated only once and then cached.
	 *
	 * @return the determinant of <b>this</b> matrix.
	 *
	 * @see #getInverse()
	 */
	public double getDeterminant() {
		// A separate flag is needed because every double, including 0, can be a valid determinant,
		// so no sentinel value is free.
		if (!hasCalculatedDeterminant) {
			determinant = matrix.getDeterminant();
			hasCalculatedDeterminant = true;
		}
		return determinant;
	}

	/**
	 * Inverts <b>this</b> matrix.
	 *
	 * @return the inverse of <b>this</b> matrix, or
	 * <b>null</b> in case the matrix is singular
	 * @see #getDeterminant()
	 */
	public Transformation2D getInverse() {
		// A singular matrix skips the inversion and returns null on every call. After the first
		// call this check costs only the cached determinant.
		if (inverse == null && getDeterminant() != 0) {
			inverse = matrix.getInverse();
		}
		return inverse;
	}

	/**
	 * Checks for translation components in this object's
	 * <code>Transformation2D</code> component.
	 *
	 * @return <b>true</b> if this transformation has
	 * a translation component.
	 */
	public boolean hasTranslation() {
		return hasTranslation;
	}

	// test methods

	/**
	 * Tests for the equality of two transformations
	 *
	 * @param obj the other 2d transformation
	 *
	 * @return <b>true</b> if the transformations are identical
	 */
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		// Objects of any other class are passed to the inherited equals. Two instances of this
		// class are compared by their wrapped matrices.
		if (!(obj instanceof ImmutableTransformation2D)) {
			return super.equals(obj);
		}

		final ImmutableTransformation2D t = (ImmutableTransformation2D) obj;
		return matrix.equals(t.matrix);
	}

	public int hashCode() {
		// The hash is fixed at construction from the wrapped matrix, so it never changes for this
		// object.
		return hashcode;
	}

	public String toString() {
		return matrix.toString();
	}

	public boolean isIdentity() {
		return matrix.isIdentity();
	}
}
