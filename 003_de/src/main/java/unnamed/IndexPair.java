package unnamed;

/**
 * The point indices of one edge. An edge equals the one running the other way, so a set holds
 * each edge once.
 */
final class IndexPair implements IndexSource {
	private final int first;
	private final int second;

	IndexPair(int first, int second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public final int[] getIndices() {
		return new int[] { first, second };
	}

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof IndexPair))
			return false;
		final IndexPair p = (IndexPair) o;
		return first == p.first && second == p.second || first == p.second && second == p.first;
	}

	@Override
	public final int hashCode() {
		return Math.min(first, second) * 31 + Math.max(first, second);
	}
}
