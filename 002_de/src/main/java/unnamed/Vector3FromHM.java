package unnamed;

/**
 * Creates a <code>Vector32</code> from a <code>Coordinate</code>.
 */
final class Vector3FromHM implements ObjectMapper {
	/**
	 * Creates a <code>Vector32</code> from a <code>Coordinate</code> and returns null
	 * if <code>o</code> is null.
	 *
	 * @param o the point to create a vector from.
	 * @return a vector created from a <code>Coordinate</code> and returns
	 * null if <code>o</code> is null.
	 */
	@Override
	public Object apply(final Object o) {
		final Vector32 v;
		// fromHM already maps null to null. A non-Coordinate argument throws ClassCastException.
		v = Vector32.fromHM((Coordinate) o);
		return v;
	}
}
