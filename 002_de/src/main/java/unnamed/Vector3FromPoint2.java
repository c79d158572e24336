package unnamed;

/**
 * Creates a vector from a <code>ReadablePoint2D</code>.
 */
final class Vector3FromPoint2 implements Function {
	/**
	 * Creates a vector from a <code>ReadablePoint2D</code> and returns null
	 * if <code>o</code> is null.
	 *
	 * @param o the point to create a vector from.
	 * @return a vector from a <code>ReadablePoint2D</code> and returns null
	 * if <code>o</code> is null.
	 */
	@Override
	public Object apply(final Object o) {
		// fromPoint2 already maps null to null. A non-ReadablePoint2D argument throws ClassCastException.
		return Vector32.fromPoint2((ReadablePoint2D) o);
	}
}
