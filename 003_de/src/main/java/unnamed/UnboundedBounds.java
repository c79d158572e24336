/*
 * The interval over all doubles: from negative to positive infinity, with both ends reported
 * inclusive and isUnbounded always true. Bounds2.UNBOUNDED holds a shared instance.
 */
package unnamed;

final class UnboundedBounds implements Bounds2 {
    @Override
    public final double lowerBound() {
        return Double.NEGATIVE_INFINITY;
    }

    @Override
    public final double upperBound() {
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public final boolean isLowerInclusive() {
        return true;
    }

    @Override
    public final boolean isUpperInclusive() {
        return true;
    }

    @Override
    public final boolean isUnbounded() {
        return true;
    }
}
