package unnamed;

/**
 * A 2D vector based on Point2. normalize and the in-place transforms change it; scale returns a
 * new instance.
 */
public final class Vector2 extends Point2 implements Complex, Cloneable {
	public Vector2() {
	}

	public Vector2(final Point2 other) {
		super(other);
	}

	public Vector2(final ReadablePoint2D msg) {
		super(msg);
	}

	public Vector2(final double i_x, final double i_y) {
		super(i_x, i_y);
	}

	@Override
	public double getImaginary() {
		// Returns the y component, for example 4 for (3,4).
		return y;
	}

	@Override
	public Complex multiply(final Complex value) {
		return new Point2D2(x + value.getReal(), y + value.getY());
	}

	/* (non-Javadoc)
	 * Normalizes the vector.
	 * @return <code>true</code> if the normalization was possible,
	 * <code>false</code> if not (e.g. the vector is the zero
	 * vector).
	 */
	public boolean normalize() {
		final double lengthSq = x * x + y * y;
		// An exact 1.0 skips the square root. A zero vector is left unchanged and reported as
		// false.
		if (lengthSq == 1.0) {
			return true;
		} else if (lengthSq != 0) {
			final double len = 1 / Math.sqrt(lengthSq);
			// The reciprocal can round to exactly 1 even when lengthSq was not exactly 1; then the
			// components are not touched.
			if (len != 1) {
				x *= len;
				y *= len;
			}
			return true;
		} else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * Returns the dot product of this vector with the given vector.
	 * @param i_vector  the vector which should be used to form the
	 *                  dot product.
	 * @return the dot product of this vector with the given vector.
	 */
	public double dot(final Vector2 i_vector) {
		return x * i_vector.x + y * i_vector.y;
	}

	/* (non-Javadoc)
	 * Returns the string representation of this vector.
	 * @return the string representation of this vector.
	 */
	@Override
	public String toString() {
		return new StringBuffer()
				.append("<").append(x).append(",").append(y).append(">").toString();
	}

	/**
	 * Duplicates this vector.
	 *
	 * @return a new vector with this vector's components.
	 */
	private Vector2 copy() {
		// Vector2 implements Cloneable, so the exception cannot occur. If it did, it is turned
		// into an InternalError.
		try {
			return (Vector2) clone();
		} catch (final CloneNotSupportedException cnse) {
			// this is internal
			throw new InternalError();
		}
	}

	/**
	 * Duplicates this vector.
	 *
	 * @return a new vector with this vector's components.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Returns the length of the given vector.
	 *
	 * @param i_vector the vector for which the length shall be returned.
	 * @return the length of the given vector.
	 */
	public static double lengthOf(final ReadablePoint3D i_vector) {
		final double x = i_vector.getX();
		final double y = i_vector.getY();
		return Math.sqrt(x * x + y * y);
	}

	@Override
	public Complex scale(final double copy) {
		// Returns a new Vector2 and leaves this one unchanged.
		return new Vector2(copy * x, copy * y);
	}

	@Override
	public Object duplicate() {
		return copy();
	}

	static {
		// Creates the mapper instances when the class is loaded. They are not stored.
		new Vector2FromPoint2();
		new Vector2FromPoint3();
	}
}
