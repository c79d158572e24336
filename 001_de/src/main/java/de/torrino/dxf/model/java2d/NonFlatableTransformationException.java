package de.torrino.dxf.model.java2d;

/**
 * This is thrown when a transformation could not be approximated
 *
 */

public class NonFlatableTransformationException extends Exception {
    /**
     * Create a new NonFlatableTransformationException without a specific message.
     */
    public NonFlatableTransformationException() {
    }

    /**
     * Create a new NonFlatableTransformationException with the given message.
     *
     * @param message the message
     */
    public NonFlatableTransformationException(String message) {
        // Checked exception, so every caller must catch or declare it; only a message is kept.
        super(message);
    }
}
