/*
 * A Supplier that returns a new PointEntity on every call to get.
 */
package unnamed;

final class ObjectFactory2 implements Supplier {
    @Override
    public final Object get() {
        return new PointEntity();
    }
}
