/*
 * Factory behind ReferenceStrength.Hard: wraps each object in a new ValueHolder.
 */
package unnamed;

final class HardReferenceFactory implements ReferenceFactory2 {
    HardReferenceFactory() {
    }

    @Override
    public final Reference2 create(final Object obj) {
        return new ValueHolder(obj);
    }
}
