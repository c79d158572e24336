/*
 * Equivalence that calls its delegate with the arguments swapped: areEqual(a, b) returns
 * delegate.areEqual(b, a).
 */
package unnamed;

public final class SwappedEquivalence implements Equivalence {

    // fields

    private final Equivalence delegate;

    public SwappedEquivalence(Equivalence delegate) {
        this.delegate = delegate;
    }

    // implementation: Equivalence

    @Override
    public final boolean areEqual(Object o, Object o1) {
        return delegate.areEqual(o1, o);
    }
}
