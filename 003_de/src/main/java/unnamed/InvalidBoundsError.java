/*
 * An unchecked Error with a fixed message about reading a property of invalid bounds.
 */
package unnamed;

public final class InvalidBoundsError extends Error {
    public InvalidBoundsError() {
        super("Accessing property of invalid bounds!");
    }
}
