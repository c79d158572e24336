/*
 * Supplier that creates a new LumpEntity on each get call.
 */
package unnamed;

final class LumpSupplier implements Supplier {

    @Override
    public final Object get() {
        return new LumpEntity();
    }
}
