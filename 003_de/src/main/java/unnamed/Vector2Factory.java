/*
 * Function that casts its argument to ReadablePoint2D and wraps it in a new Vector22. Null gives
 * null, and other types throw ClassCastException.
 */
package unnamed;

final class Vector2Factory implements Function {
    @Override
    public final Object apply(final Object o) {
        final ReadablePoint2D readablePoint2D;
        if ((readablePoint2D = (ReadablePoint2D)o) != null) {
            return new Vector22(readablePoint2D);
        }
        return null;
    }
}
