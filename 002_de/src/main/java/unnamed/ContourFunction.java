package unnamed;

final class ContourFunction implements Converter {

    @Override
    public final Object apply(final Object p) {
        final HatchShapeBuilder contour = (HatchShapeBuilder) p;
        // Pairs each path with its 2D bounds.
        return Pair.of(contour, contour.getBounds2D());
    }

}
