/*
 * Predicate that rejects every object, null included.
 */
package unnamed;

final class AlwaysFalse implements Predicate {

    @Override
    public final boolean test(Object o) {
        return false;
    }
}
