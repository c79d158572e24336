/*
 * A Supplier that returns a new LoopEntity on every get call.
 */
package unnamed;

final class ObjectFactory implements Supplier {

    public final Object get() {
        return new LoopEntity();
    }
}
