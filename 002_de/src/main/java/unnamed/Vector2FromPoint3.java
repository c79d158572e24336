package unnamed;

/**
 * Creates a vector from a <code>ReadablePoint3D</code>.
 */
final class Vector2FromPoint3 implements Function {
	/**
	 * Creates a vector from a <code>ReadablePoint3D</code> and returns null
	 * if <code>o</code> is null.
	 *
	 * @param o the point to create a vector from.
	 * @return a vector created from a <code>ReadablePoint3D</code> and returns
	 * null if <code>o</code> is null.
	 */
	@Override
	public Object apply(final Object o) {
		ReadablePoint3D cd;
		// A null argument maps to null. A non-null argument that is not a ReadablePoint3D throws
		// ClassCastException.
		if ((cd = (ReadablePoint3D) o) != null) {
			return new Vector22(cd);
		} else {
			return null;
		}
	}
}
