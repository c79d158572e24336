/*
 * Describes a numeric interval whose ends may each be inclusive. UNBOUNDED is a shared instance
 * that spans all doubles.
 */
package unnamed;

public interface Bounds2 {
    Bounds2 UNBOUNDED = new UnboundedBounds();

    double lowerBound();

    double upperBound();

    boolean isLowerInclusive();

    boolean isUpperInclusive();

    boolean isUnbounded();
}
