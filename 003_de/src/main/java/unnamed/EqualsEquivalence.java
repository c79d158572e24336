package unnamed;

/**
 * An equivalence that compares using equals, unless one argument is null, in which case the result is true iff the
 * other argument is null.
 */
public final class EqualsEquivalence implements Equivalence {

    // implementation: Equivalence
    @Override
    public final boolean areEqual(Object a, Object b) {
        // When a is non-null, b may still be null and is handed to a.equals.
        if (a == null) {
            return (b == null);
        } else {
            return a.equals(b);
        }
    }
}
