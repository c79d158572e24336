package unnamed;

/**
 * Creates a vector from a <code>Point2Like</code>.
 */
final class Vector2FromHL implements ObjectMapper {
	/**
	 * Creates a vector from a <code>Point2Like</code> and returns null
	 * if <code>o</code> is null.
	 *
	 * @param o the point to create a vector from.
	 * @return a vector from a <code>Point2Like</code> and returns null
	 * if <code>o</code> is null.
	 */
	@Override
	public Object apply(final Object o) {
		Point2Like pl;
		// A null argument maps to null. A non-null argument that is not a Point2Like throws
		// ClassCastException.
		if ((pl = (Point2Like) o) != null) {
			return new Vector2(pl);
		} else {
			return null;
		}
	}
}
