/*
 * A single-method interface that produces an Object on request through get.
 */
package unnamed;

public interface ValueSupplier {
    public Object get();
}
