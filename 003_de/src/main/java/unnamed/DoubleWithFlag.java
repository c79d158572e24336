package unnamed;

/**
 * Pairs a double value with a boolean flag.
 */
final class DoubleWithFlag {
    final double value;
    final boolean closed;

    private DoubleWithFlag(double value, boolean closed) {
        this.value = value;
        this.closed = closed;
    }

    /**
     * The byte argument is ignored and only selects this package-visible overload.
     */
    DoubleWithFlag(double value, boolean closed, byte unused) {
        this(value, closed);
    }
}
