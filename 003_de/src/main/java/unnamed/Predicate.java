/*
 * Untyped test on one Object; ALWAYS is a shared predicate that accepts everything.
 */
package unnamed;

public interface Predicate {

    // static
    Predicate ALWAYS = new AlwaysTrue();
    boolean initialized = init();

    static boolean init() {
        new AlwaysFalse();
        return true;
    }

    boolean test(Object o);
}
