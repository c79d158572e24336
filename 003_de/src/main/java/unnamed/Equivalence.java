/*
 * A pluggable equality test that EquivalenceKey and EquivalenceSet use in place of equals.
 */
package unnamed;

public interface Equivalence {
    public boolean areEqual(Object obj1, Object obj2);
}
