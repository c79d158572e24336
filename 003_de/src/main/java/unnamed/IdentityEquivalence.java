/*
 * Equivalence by reference: true only for the same object or for two nulls.
 */
package unnamed;

public final class IdentityEquivalence implements Equivalence {

    // implementation: Equivalence

    @Override
    public final boolean areEqual(Object a, Object b) {
        return a == b;
    }
}
