package unnamed;

/**
 * Creates a vector from a <code>Coordinate</code>.
 */
final class Vector2FromHM implements ObjectMapper {
	/**
	 * Creates a vector from a <code>Coordinate</code> and returns null
	 * if <code>o</code> is null.
	 *
	 * @param o the point to create a vector from.
	 * @return a vector created from a <code>Coordinate</code> and returns
	 * null if <code>o</code> is null.
	 */
	@Override
	public Object apply(final Object o) {
		Coordinate cd;
		// A null argument maps to null. A non-null argument that is not a Coordinate throws
		// ClassCastException.
		if ((cd = (Coordinate) o) != null) {
			return new Vector2(cd);
		} else {
			return null;
		}
	}
}
