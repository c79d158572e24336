/*
 * Wraps an Iterator as an Enumeration by passing hasMoreElements and nextElement to hasNext and
 * next.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Iterator;

public final class IteratorEnumeration implements Enumeration {
    private final Iterator iterator;

    public IteratorEnumeration(Iterator list) {
        iterator = list;
    }

    public final boolean hasMoreElements() {
        return this.iterator.hasNext();
    }

    public final Object nextElement() {
        return this.iterator.next();
    }
}
