/*
 * Wraps an Enumeration as an Iterator, passing hasNext and next straight through. remove always
 * throws UnsupportedOperationException, because an Enumeration cannot delete.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Iterator;

public final class EnumerationIterator implements Iterator {
    private final Enumeration enumeration;

    public EnumerationIterator(Enumeration list) {
        enumeration = list;
    }

    public final boolean hasNext() {
        return this.enumeration.hasMoreElements();
    }

    public final Object next() {
        return this.enumeration.nextElement();
    }

    public final void remove() {
        throw new UnsupportedOperationException("No remove for wrapped enumeration!");
    }
}
