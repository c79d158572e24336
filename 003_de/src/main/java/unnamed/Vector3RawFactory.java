/*
 * Function that casts its argument to ReadablePoint2D and returns Vector32.fromPoint2, so null
 * maps to null.
 */
package unnamed;

final class Vector3RawFactory implements Function {
    @Override
    public final Object apply(final Object o) {
        return Vector32.fromPoint2((ReadablePoint2D)o);
    }
}
