package unnamed;

/**
 * This is the extension of a {@link Comparator2}, that
 * reverses the tests of another known <code>Comparator</code>-object.<br>
 * This means that the following two operations are the same:
 * <pre>
 * Comparator2 standard = ...;
 * Comparator2 reversed = new ReversedComparator(standard)
 * standard.compare(o1, o2) == reversed.compare(o2, o1)
 * </pre>
 * 
 */
public final class ReversedComparator implements Comparator2
{

	private final Comparator2 delegate;

	/**
	 * Construct a new <code>ReversedComparator</code>
	 *
	 * @param delegate The comparator reference
	 */
	public ReversedComparator(Comparator2 delegate)
	{
		this.delegate = delegate;
	}

	public final boolean compare(Object o1, Object o2)
	{
		// The arguments are swapped, so a symmetric delegate such as IdentityComparator gives the
		// same result. A null delegate fails here, not in the constructor.
		return delegate.compare(o2, o1);
	}
}
