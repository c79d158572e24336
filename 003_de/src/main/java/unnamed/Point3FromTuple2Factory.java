/*
 * Casts, then delegates to Point33.fromTuple2, so null input gives null.
 */
package unnamed;

final class Point3FromTuple2Factory
	implements Function
{
	@Override
	public final Object apply(Object t)
	{
		Object result = null;
		ReadablePoint2D m = null;
		result = Point33.fromTuple2(m = (ReadablePoint2D) t);
		return result;
	}
}
