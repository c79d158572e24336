/*
 * Copies a ReadablePoint2D into a new Point22; null gives null, other types ClassCastException.
 */
package unnamed;

final class Point2FromTuple2Factory
	implements Function
{
	@Override
	public final Object apply(Object t)
	{
		Object result = null;
		ReadablePoint2D j = null;
		if( (j = (ReadablePoint2D) t) != null )
			result = new Point22(j);
		return result;
	}
}
