package unnamed;

/**
 * Casts the argument to Vector2, so other types throw ClassCastException.
 */
final class VectorFunction implements Function {
    VectorFunction() {
    }

    @Override
    public final Object apply(final Object v) {
        return GeometryFactory.vector3FromVector2((Vector2) v);
    }
}
