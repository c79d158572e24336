/*
 * Fold step keeping the larger of the running maximum and the given edge's end y.
 */
package unnamed;

final class MaxEndFolder implements BiFunction /*<Edge2, Double>*/ {
    @Override
    public final Object apply (Object _aggregated, Object _start) {
        final Double aggregated = ((Double) _aggregated);
        final Edge2 start = (Edge2) _start;
        return Double.valueOf (Math.max (aggregated.doubleValue(), start.endY));
    }
}
