package unnamed;

/**
 * Converts a {@link Number} to a {@link Number} using its
 * {@link Number#byteValue()}.
 */
final class ByteConverter implements Function {
    @Override
    public final Object apply(Object source) {
        Number v=(Number)source;
        if (v!=null) {
            // byteValue narrows, so 300 becomes 44. Null passes through as null.
            return v.byteValue();
        } else {
            return null;
        }
    }
}
