/*
 * Factory behind ReferenceStrength.Weak: wraps each object in a new WeakValueRef.
 */
package unnamed;

final class WeakReferenceFactory implements ReferenceFactory2 {
    WeakReferenceFactory() {
    }

    @Override
    public final Reference2 create(final Object obj) {
        return new WeakValueRef(obj);
    }
}
