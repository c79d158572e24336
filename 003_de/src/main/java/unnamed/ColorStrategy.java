package unnamed;

/**
 * Determines device and context specific colors.
 */
public interface ColorStrategy {
    /**
     * A color transformer that works without any change.
     */
    ColorStrategy IDENTITY=new IdentityColorStrategy();

    /**
     * Set when {@link #initialize()} has run during interface initialization.
     */
    final static boolean initialized=initialize();

    /**
     * Creates a {@link ContrastColorStrategy}.
     */
    static boolean initialize() {
        // The instance is discarded right away; only its construction runs. IDENTITY is
        // initialized first, in textual order.
        new ContrastColorStrategy();
        return true;
    }

    /**
     * Transforms the style context used to draw an entity.
     * @param source the style context
     * @return the transformed style context
     */
    StyleContext2 transform(StyleContext2 source);
}
