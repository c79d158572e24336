package unnamed;

/**
 * This is the extension of a {@link Equivalence}, that
 * reverses the tests of another known <code>Comparator</code>-object.<br>
 * This means that the following two operations are the same:
 * <pre>
 * Equivalence standard = ...;
 * Equivalence reversed = new ReversedComparator(standard)
 * standard.areEqual(o1, o2) == reversed.areEqual(o2, o1)
 * </pre>
 * 
 */
public final class ReversedComparator implements Equivalence
{

	private final Equivalence delegate;

	/**
	 * Construct a new <code>ReversedComparator</code>
	 *
	 * @param delegate The comparator reference
	 */
	public ReversedComparator(Equivalence delegate)
	{
		this.delegate = delegate;
	}

	public final boolean areEqual(Object o1, Object o2)
	{
		// The arguments are swapped, so a symmetric delegate such as IdentityComparator gives the
		// same result. A null delegate fails here, not in the constructor.
		return delegate.areEqual(o2, o1);
	}
}
