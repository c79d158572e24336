/*
 * Limits with no ends: min is negative infinity, max positive infinity, and each unbounded query
 * answers true.
 */
package unnamed;

final class UnboundedLimits implements Limits {
	@Override
	public final double getMin() {
		return Double.NEGATIVE_INFINITY;
	}

	@Override
	public final double getMax() {
		return Double.POSITIVE_INFINITY;
	}

	@Override
	public final boolean isLowerUnbounded() {
		return true;
	}

	@Override
	public final boolean isUpperUnbounded() {
		return true;
	}

	@Override
	public final boolean isUnbounded() {
		return true;
	}
}
