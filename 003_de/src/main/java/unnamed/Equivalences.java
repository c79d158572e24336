/*
 * Holds shared Equivalence instances: value equality through equals, and reference identity.
 */
package unnamed;

public final class Equivalences {

    // static
    public static final Equivalence EQUALS = new EqualsEquivalence();
    public static final Equivalence IDENTITY;

    static {
        new SwappedEquivalence(EQUALS);
        IDENTITY = new IdentityEquivalence();
    }
}
