package unnamed;

/**
 * Implements a color mapping that does not alter the color to be used at all.
 */
final class IdentityColorStrategy implements ColorStrategy {
    @Override
    public final StyleContext2 transform(StyleContext2 source) {
        // Returns the same context object, so callers share it.
        return source;
    }
}
