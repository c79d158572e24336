package unnamed;

/**
 * Creates a vector from a <code>ReadablePoint2D</code>.
 */
final class Vector2FromPoint2 implements Function {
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
		ReadablePoint2D point;
		// A null argument maps to null. A non-null argument that is not a ReadablePoint2D throws
		// ClassCastException.
		if ((point = (ReadablePoint2D) o) != null) {
			return new Vector22(point);
		} else {
			return null;
		}
	}
}
