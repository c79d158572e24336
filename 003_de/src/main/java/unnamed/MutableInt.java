package unnamed;

/**
 * This utility allows to modify the counted integer value.
 */
public final class MutableInt implements Counter {
    /**
     * Not synchronized. AtomicCounter offers the same operations for shared use.
     */
    private int value;

    /**
     * Creates an MutableInt wrapper object with initial value 0.
     */
    public MutableInt() {
        value = 0;
    }

    /**
     * Creates an MutableInt wrapper around `value`.
     *
     * @param value the initial value
     */
    public MutableInt(final int value) {
        this.value = value;
    }

    /**
     * Creates an MutableInt wrapper around the value of `c`.
     *
     * @param c a counter
     */
    public MutableInt(final Counter c) {
        // The value of c is read once; later changes to c are not tracked.
        value = c.getValue();
    }

    @Override
    public final void addValue(final int i) {
        // Adds i to the value. int overflow wraps around without an error.
        value = value + i;
    }

    @Override
    public final void add(final Counter c) {
        value = value + c.getValue();
    }

    @Override
    public final void increment() {
        // Adds one; decrement subtracts one.
        value = value + 1;
    }

    @Override
    public final void decrement() {
        value = value - 1;
    }

    @Override
    public final int getValue() {
        return value;
    }

    @Override
    public final void setValue(final int newValue) {
        // Overwrites the value, dropping earlier additions.
        value = newValue;
    }

    @Override
    public final String toString() {
        return Integer.toString(value);
    }
}
