/*
 * Casts, then delegates to Point33.fromTuple3, so null input gives null.
 */
package unnamed;

final class Point3FromTuple3Factory
	implements Function
{
	@Override
	public final Object apply(Object t)
	{
		Object result = null;
		ReadablePoint3D p = null;
		result = Point33.fromTuple3(p = (ReadablePoint3D) t);
		return result;
	}
}
