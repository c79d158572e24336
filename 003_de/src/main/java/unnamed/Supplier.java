package unnamed;

/**
 * Supplies an object on each call. LumpSupplier, for example, returns a new one each time.
 */
public interface Supplier {

    Object get();
}
