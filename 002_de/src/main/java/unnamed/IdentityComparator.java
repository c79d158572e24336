package unnamed;

/**
 * This is the extension of a {@link Equivalence}, that
 * only compares using the identity <code>==</code> operator.
 */
public final class IdentityComparator implements Equivalence
{
	/**
	 * Compares two object with the identity operator.
	 *
	 * @param o1 the first object to be compared
	 * @param o2 the second object to be compared
	 * @return <code>o1 == o2</code>
	 */
	public final boolean areEqual(Object o1, Object o2)
	{
		// Equal but distinct objects compare false. Two nulls compare true.
		return o1 == o2;
	}
}
