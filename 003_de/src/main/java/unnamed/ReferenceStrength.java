/*
 * Chooses how strongly a Reference2 holds its object. Each constant owns one factory, and create
 * delegates to that factory.
 */
package unnamed;

public enum ReferenceStrength {
    Hard(new HardReferenceFactory()),
    Soft(new SoftReferenceFactory2()),
    Weak(new WeakReferenceFactory());

    private final ReferenceFactory2 factory;

    private ReferenceStrength(final ReferenceFactory2 factory1) {
        factory = factory1;
    }

    public Reference2 create(final Object obj) {
        return factory.create(obj);
    }
}
