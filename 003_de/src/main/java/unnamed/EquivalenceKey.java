/*
 * Wraps a value as a hash key whose equality comes from a given Equivalence. When that Equivalence
 * is null, it falls back to Equivalences.EQUALS.
 */
package unnamed;

public final class EquivalenceKey {
    private final Object value;
    private final int hash;
    private final Equivalence equivalence;

    private EquivalenceKey(Object value, int hash, Equivalence equivalence) {
        this.value = value;
        this.hash = hash;
        if (equivalence == null) {
            this.equivalence = Equivalences.EQUALS;
        } else {
            this.equivalence = equivalence;
        }
    }

    public EquivalenceKey(Object value, Equivalence equivalence) {
        // The hash is taken from value.hashCode() once, so a null value throws
        // NullPointerException.
        this(value, value.hashCode(), equivalence);
    }

    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || (getClass() != obj.getClass())) return false;

        EquivalenceKey other = (EquivalenceKey) obj;
        // Different hashes return false before the equivalence is asked.
        if (this.hash != other.hash) return false;
        return equivalence.areEqual(this.value, other.value);
    }

    public final int hashCode() {
        return this.hash;
    }
}
