/*
 * Factory behind ReferenceStrength.Soft: wraps each object in a new SoftRef.
 */
package unnamed;

final class SoftReferenceFactory2 implements ReferenceFactory2 {
    SoftReferenceFactory2() {
    }

    @Override
    public final Reference2 create(final Object obj) {
        return new SoftRef(obj);
    }
}
