package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * This utility allows to modify the counted integer value
 * atomically.
 */
public final class AtomicCounter implements Counter {
    /**
     * Each single call is atomic, but add reads c.getValue() and adds it in two separate steps.
     */
    private final AtomicInteger counter;

    /**
     * Creates an AtomicCounter with initial value 0.
     */
    public AtomicCounter() {
        counter = new AtomicInteger();
    }

    /**
     * Creates an AtomicCounter with initial value `value`.
     *
     * @param value the initial value
     */
    public AtomicCounter(final int value) {
        counter = new AtomicInteger(value);
    }

    @Override
    public final void addValue(final int i) {
        // Adds i atomically. int overflow wraps around without an error.
        counter.addAndGet(i);
    }

    @Override
    public final void add(final Counter c) {
        addValue(c.getValue());
    }

    @Override
    public final synchronized void increment() {
        addValue(1);
    }

    @Override
    public final void decrement() {
        addValue(-1);
    }

    @Override
    public final int getValue() {
        return counter.get();
    }

    @Override
    public final void setValue(final int newValue) {
        // An unconditional set, so it overwrites increments made concurrently.
        counter.set(newValue);
    }

    @Override
    public final String toString() {
        return Integer.toString(counter.get());
    }
}
