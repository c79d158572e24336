package unnamed;

/**
 * This class is a simple {@link Predicate} implementation
 * to test, if an object is an instance of a given class.
 */
final class InstanceOfPredicate implements Predicate {
    /**
     * The test uses Class.isInstance, so a null object never matches.
     */
    private Class type;


    InstanceOfPredicate (Class type) {
        super();
        this.type = type;
    }


    /** @see Class#isInstance(Object) */
    public final boolean test (Object o) { return type.isInstance (o); }
}
