/*
 * Predicate that accepts every object, null included.
 */
package unnamed;

final class AlwaysTrue implements Predicate {

    @Override
    public final boolean test(Object o) {
        return true;
    }
}
