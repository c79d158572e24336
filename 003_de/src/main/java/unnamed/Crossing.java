/*
 * Marks where a scanline meets an edge, at position x, and orders crossings by ascending x via
 * Double.compare.
 */
package unnamed;

final class Crossing implements Comparable /*<Crossing>*/ {
    Crossing (Edge2 edge, double x) {
        this.edge = edge;
        this.x = x;
    }

    @Override
    public final int compareTo (Object _that) {
        final Crossing that = (Crossing) _that;
        return Double.compare (this.x, that.x);
    }

    final Edge2 edge;
    final double x;
}
