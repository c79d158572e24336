/*
 * Builds a Point22 from a ReadablePoint3D; null gives null, other types ClassCastException.
 */
package unnamed;

final class Point2FromTuple3Factory
	implements Function
{
	@Override
	public final Object apply(Object t)
	{
		Object result = null;
		ReadablePoint3D j = null;
		if( (j = (ReadablePoint3D) t) != null )
			result = new Point22(j);
		return result;
	}
}
