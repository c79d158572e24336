/*
 * Fold step that adds one to the running total for each crossing whose edge reports not positive,
 * and zero otherwise.
 */
package unnamed;

final class UnclosedCounter implements BiFunction /*<Crossing, Integer>*/ {
    @Override
    public final Object apply (Object _aggregated, Object _crossing) {
        final Integer aggregated = ((Integer) _aggregated);
        final Crossing crossing = ((Crossing) _crossing);
        return Integer.valueOf (aggregated.intValue() + (crossing.edge.isPositive() ? 0 : 1));
    }
}
