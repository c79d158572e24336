package unnamed;

import java.awt.Shape;

/**
 * Transforms the shape to the real on-screen size and pos.
 */
final class TransformMapper implements Function {
    private Transform2 transform;

    TransformMapper(MipmapLevel down, Transform2 newInsetTransform) {
        this.transform = newInsetTransform;
    }

    @Override
    public final Object apply(Object o) {
        final Pair in = (Pair) o;
        // Only the shape is transformed; the color is passed through unchanged.
        final LinePath xformed = Areas.newPath(((Shape) in.value), transform);
        return Pair.of(in.key, xformed);
    }

}
