/*
 * A Set whose membership uses an Equivalence instead of equals and hashCode. Elements sit in a
 * LinkedList, so every lookup, add and remove scans linearly. Iteration follows insertion order.
 * The public constructor uses Equivalences.EQUALS. Bulk operations are built on contains, add and
 * remove.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public final class EquivalenceSet implements Set {
    private final Equivalence equivalence;
    /**
     * Kept in insertion order, with no two elements equal under the equivalence.
     */
    private final List elements = new LinkedList();

    public EquivalenceSet() {
        this(Equivalences.EQUALS);
    }

    private EquivalenceSet(Equivalence e) {
        equivalence = e;
    }

    public final int size() {
        return elements.size();
    }

    public final boolean isEmpty() {
        return elements.isEmpty();
    }

    public final boolean contains(Object o) {
        for (Object e : elements) {
            // The stored element is passed first and the probe second.
            if (equivalence.areEqual(e, o)) return true;
        }
        return false;
    }

    /**
     * This is the list's own iterator, so its remove deletes from the set.
     */
    public final Iterator iterator() {
        return elements.iterator();
    }

    public final Object[] toArray() {
        return elements.toArray();
    }

    public final Object[] toArray(Object[] src) {
        return elements.toArray(src);
    }

    public final boolean add(Object o) {
        // A duplicate leaves the first element in place and returns false.
        if (contains(o)) return false;

        elements.add(o);
        return true;
    }

    public final boolean remove(Object o) {
        // Stops at the first match. Because add rejects duplicates, there is at most one match.
        for (ListIterator i = elements.listIterator(); i.hasNext(); ) {
            Object e = i.next();
            if (equivalence.areEqual(e, o)) {
                i.remove();
                return true;
            }
        }
        return false;
    }

    public final boolean containsAll(Collection col) {
        for (Object one : col) {
            // An empty collection gives true.
            if (contains(one)) {
                continue;
            }
            return false;
        }
        return true;
    }

    public final boolean addAll(Collection col) {
        boolean result = false;

        for (Object value : col) {
            // Returns true if at least one element was new.
            if (add(value)) {
                result = true;
            }
        }
        return result;
    }

    public final boolean retainAll(Collection col) {
        boolean result = false;

        // Each stored element stays if any element of col is equivalent to it. Otherwise the
        // iterator removes it.
        elems_loop:
        for (ListIterator i = elements.listIterator(); i.hasNext(); ) {
            Object e = i.next();
            for (Object one : col) {
                if (equivalence.areEqual(e, one)) {
                    continue elems_loop;
                }
            }
            // No hits in any loop, safe to remove
            i.remove();
            result = true;
        }
        return result;
    }

    public final boolean removeAll(Collection col) {
        boolean result = false;

        // Returns true if any element was removed.
        for (Object one : col) {
            if (remove(one)) {
                result = true;
            }
        }
        return result;
    }

    public final void clear() {
        this.elements.clear();
    }
}
