package unnamed;

/**
 * Sink for single group code/value pairs that also takes bytes and handles.
 */
public interface GroupValueSink extends GroupWriter {
    void writeByte(int code, int value);

    void writeHandle(int code, long value);
}
