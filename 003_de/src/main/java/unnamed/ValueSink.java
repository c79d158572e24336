package unnamed;

/**
 * Receives the values that a group reader has read.
 */
public interface ValueSink {

    void accept(Object value);
}
