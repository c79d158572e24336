package unnamed;

/**
 * Creates a vector from a <code>Point2Like</code>.
 */
final class Vector3FromHL implements ObjectMapper {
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
		final Vector32 v;

		// fromHL already maps null to null. A non-Point2Like argument throws ClassCastException.
		v = Vector32.fromHL((Point2Like) o);
		return v;
	}
}
