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
		ReadablePoint3D point;
		// A null argument maps to null. A non-null argument that is not a ReadablePoint3D throws
		// ClassCastException.
		if ((point = (ReadablePoint3D) o) != null) {
			return new Vector22(point);
		} else {
			return null;
		}
	}
}
