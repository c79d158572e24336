/*
 * Maps a LinePath to a Pair of itself and its 2D bounds.
 */
package unnamed;

final class ContourFunction implements Function {

    @Override
    public final Object apply(final Object p) {
        final LinePath contour = (LinePath) p;
        return Pair.of(contour, contour.getBounds2D());
    }

}
