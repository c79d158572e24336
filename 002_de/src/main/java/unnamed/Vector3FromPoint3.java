package unnamed;

/**
 * Creates a <code>Vector32</code> from a <code>ReadablePoint3D</code>.
 */
final class Vector3FromPoint3 implements Function {
	/**
	 * Creates a <code>Vector32</code> from a <code>ReadablePoint3D</code> and returns null
	 * if <code>o</code> is null.
	 *
	 * @param o the point to create a vector from.
	 * @return a vector created from a <code>ReadablePoint3D</code> and returns
	 * null if <code>o</code> is null.
	 */
	@Override
	public Object apply(final Object o) {
		// fromPoint3 already maps null to null. A non-ReadablePoint3D argument throws ClassCastException.
		return Vector32.fromPoint3((ReadablePoint3D) o);
	}
}
