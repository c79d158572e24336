/*
 * Iterator with no elements: hasNext is false, next throws NoSuchElementException, and remove
 * throws IllegalStateException because nothing was returned.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An {@link Iterator iterator} without elements.
 */
final class EmptyIterator implements Iterator {
    @Override
    public final boolean hasNext() {
        return false;
    }

    @Override
    public final Object next() {
        throw new NoSuchElementException("Empty iterator cannot iterate!");
    }

    @Override
    public final void remove() {
        throw new IllegalStateException("Cannot remove without iteration!");
    }
}
