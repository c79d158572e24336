/*
 * Maps a key-and-shape pair to a pair with the same key and a new path built from the shape
 * through the stored transform.
 */
package unnamed;

import java.awt.Shape;

final class ShapeTransformer implements Function
{
    private Transform2 transform;

    ShapeTransformer(MipmapLevel level, Transform2 transform) {
        this.transform = transform;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public final Object apply(Object obj) {
        Pair pair = (Pair) obj;
        LinePath shape = Areas.newPath((Shape) pair.value, transform);
        return Pair.of(((Pair) obj).key, shape);
    }
}
