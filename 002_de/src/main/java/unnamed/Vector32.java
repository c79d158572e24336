package unnamed;

public final class Vector32 extends Tuple3Base implements Vector3 {
	/**
	 * A null input gives null instead of an exception. The mappers rely on this.
	 */
	public static Vector32 fromHL(final ReadablePoint2D i_vector3) {
		Vector32 v = null;
		if (i_vector3 != null) {
			v = new Vector32(i_vector3);
		}
		return v;
	}

	public static Vector32 fromHM(final ReadablePoint3D i_vector) {
		Vector32 v = null;
		if (i_vector != null) {
			v = new Vector32(i_vector);
		}
		return v;
	}

	public Vector32() {
	}

	public Vector32(final Tuple3Base i_vector) {
		super(i_vector);
	}

	public Vector32(final ReadablePoint3D i_vector) {
		super(i_vector);
	}

	public Vector32(final ReadablePoint2D i_vector3) {
		super(i_vector3);
	}

	public Vector32(final double i_x, final double i_y, final double i_z) {
		super(i_x, i_y, i_z);
	}

	@Override
	public double length() {
		return Math.sqrt(x * x + y * y + z * z);
	}

	@Override
	public double lengthSquared() {
		// Avoids the square root. The normalize methods compare this value with exactly 1.0 and
		// 0.0.
		return x * x + y * y + z * z;
	}

	/**
	 * Normalizes in place. A zero vector is left unchanged and the method returns false.
	 */
	public boolean normalize2() {
		final double lengthSq = lengthSquared();
		if (lengthSq == 1.0) {
			return true;
		} else if (lengthSq != 0.0) {
			final double len = 1.0 / Math.sqrt(lengthSq);
			scaleInPlace(len);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns a new vector and leaves this one unchanged. A zero vector gives zero instead of
	 * dividing by 0.
	 */
	@Override
	public Vector3 normalize() {
		final double lengthSq = lengthSquared();
		if (lengthSq == 1.0) {
			return new Vector33(this);
		} else if (lengthSq == 0.0) {
			return zero;
		} else {
			final double len = 1.0 / Math.sqrt(lengthSq);
			return new Vector33(len * x, len * y, len * z);
		}
	}

	@Override
	public Vector3 scale(final double i_factor) {
		return new Vector33(
				i_factor * x,
				i_factor * y,
				i_factor * z);
	}

	/**
	 * Reads the other vector through its getters, so any Vector3 implementation can be used.
	 */
	public double dotVector(final Vector3 i_vector) {
		return x * i_vector.getX() + y * i_vector.getY() + z * i_vector.getZ();
	}

	@Override
	public Vector3 cross(final Vector3 i_v) {
		final double vx = i_v.getX();
		final double vy = i_v.getY();
		final double vz = i_v.getZ();
		// Right-handed cross product. Example: (1,0,0) crossed with (0,1,0) gives (0,0,1).
		return new Vector33(y * vz - z * vy, z * vx - x * vz, x * vy - y * vx);
	}

	/* (non-Javadoc)
	 * Returns the dot product of this vector with the given vector.
	 * @param v the other vector
	 * @return the dot product of the two vectors.
	 */
	public double dot(final Vector32 v) {
		return x * v.x +
				y * v.y +
				z * v.z;
	}

	/* (non-Javadoc)
	 * Returns the cross product of this vector with the given vector.
	 * @param cross the other vector
	 * @return the cross product of the two vectors.
	 */
	public Vector32 crossProduct(final Vector32 cross) {
		// Same formula as cross, but it returns a Vector32.
		return new Vector32(
				y * cross.z - z * cross.y,
				z * cross.x - x * cross.z,
				x * cross.y - y * cross.x);
	}

	/* (non-Javadoc)
	 * Returns a new vector which is this vector scaled by the given factor.
	 * @param w the scale
	 * @return the scaled vector.
	 */
	public Vector32 scaled(final double w) {
		return new Vector32(
				w * x,
				w * y,
				w * z);
	}

	/* (non-Javadoc)
	 * Returns the string representation of this vector.
	 * @return the string representation of this vector.
	 */
	@Override
	public String toString() {
		return new StringBuffer()
				.append("<").append(x).append(",").append(y).append(",").append(z).append(">").toString();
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
	 * Duplicates this vector.
	 *
	 * @return a new vector with this vector's components.
	 */
	private Vector32 copy() {
		// Vector32 is cloned through super.clone. If CloneNotSupportedException occurs, it is
		// turned into an InternalError.
		try {
			return (Vector32) clone();
		} catch (final CloneNotSupportedException cnse) {
			// this is internal
			throw new InternalError();
		}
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
		final double z = i_vector.getZ();
		return Math.sqrt(x * x + y * y + z * z);
	}

	@Override
	public Vector3 divide(final double d) {
		return scaled(d);
	}

	@Override
	public Object duplicate() {
		return copy();
	}

	static {
		// Creates the mapper instances when the class is loaded. They are not stored.
		new Vector3FromPoint3();
		new Vector3FromPoint2();
	}
}
