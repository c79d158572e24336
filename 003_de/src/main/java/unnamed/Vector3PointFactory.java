/*
 * Function that casts its argument to ReadablePoint3D and returns Vector32.fromPoint3, so null
 * maps to null.
 */
package unnamed;

final class Vector3PointFactory implements Function {
    @Override
    public final Object apply(final Object o) {
        return Vector32.fromPoint3((ReadablePoint3D)o);
    }
}
