package unnamed;

/**
 * Returns a Matrix4Impl unchanged, or wraps a copy of any other Transform2 in a new one; null maps
 * to null.
 */
final class TransformConverter implements Function {
    @Override
    public final Object apply(Object o) {
        Transform2 t = (Transform2) o;
        if (t != null) {
            if (t instanceof Matrix4Impl) {
                return (Matrix4Impl) t;
            } else {
                return new Matrix4Impl(t);
            }
        }
        return null;
    }
}
