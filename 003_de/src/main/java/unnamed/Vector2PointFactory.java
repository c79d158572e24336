/*
 * Function that casts its argument to ReadablePoint3D and builds a new Vector22 from it. Null
 * gives null, and other types throw ClassCastException.
 */
package unnamed;

final class Vector2PointFactory implements Function {
    @Override
    public final Object apply(final Object o) {
        final ReadablePoint3D readablePoint3D;
        if ((readablePoint3D = (ReadablePoint3D)o) != null) {
            return new Vector22(readablePoint3D);
        }
        return null;
    }
}
