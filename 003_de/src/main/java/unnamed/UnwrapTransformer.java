package unnamed;

/**
 * A {@link Function} that calls the {@link ValueSupplier#get()} method
 * on a given element.
 */
public final class UnwrapTransformer implements Function {
    /** {@inheritDoc} */
    public final Object apply (Object a) {
        final ValueSupplier property = (ValueSupplier)a;
        // The result of get() is cast to ValueSupplier; any other non-null result throws
        // ClassCastException.
        return (ValueSupplier)property.get();
    }
}
