/*
 * Supplier that returns a new StraightCurve on every get call.
 */
package unnamed;

final class ObjectFactory3 implements Supplier {
    ObjectFactory3() {
    }

    @Override
    public final Object get() {
        return new StraightCurve();
    }
}
