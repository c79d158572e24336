package unnamed;

/**
 * Returns an Interval unchanged and builds one from any other Bounds2; null maps to null.
 */
final class Interval2Factory implements Function
{
	@Override
	public final Object apply(Object t)
	{
		final Bounds2 bounds = (Bounds2) t;
		if (bounds == null || bounds instanceof Interval)
			return bounds;
		return new Interval(bounds);
	}
}
