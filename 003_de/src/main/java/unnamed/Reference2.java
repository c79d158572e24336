package unnamed;

/**
 * This interface represents any reference to the underlying object.
 */
public interface Reference2 {

    /**
     * The SoftRef implementation returns null once its referent has been collected.
     */
    Object get();
}
