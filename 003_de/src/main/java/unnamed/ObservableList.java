/*
 * Wraps a list and tells each ListChangeListener after every change made through this wrapper,
 * passing the index and the element. Changes made directly to the wrapped list fire nothing. Reads
 * go straight to the delegate. Events fire only after the delegate call returns, so a delegate
 * call that throws fires no event. clear removes elements one at a time from the end, so each
 * removal gets its own onRemoved event.
 */
package unnamed;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public final class ObservableList extends AbstractList {
    private final List delegate;
    private final Collection listeners = new CachedCollection(new LinkedList());

    private ObservableList(List l) {
        delegate = l;
    }

    public static ObservableList wrap(List l) {
        return new ObservableList(l);
    }

    public final void addListener(ListChangeListener e) {
        listeners.add(e);
    }

    private void fireAdded(int x, Object obj) {
        for (Object i : listeners) {
            ListChangeListener l = (ListChangeListener) i;
            l.onAdded(x, obj);
        }
    }

    private void fireRemoved(int x, Object obj) {
        for (Object i : listeners) {
            ListChangeListener l = (ListChangeListener) i;
            l.onRemoved(x, obj);
        }
    }

    public final int size() {
        return delegate.size();
    }

    public final boolean isEmpty() {
        return delegate.isEmpty();
    }

    public final boolean contains(Object p) {
        return delegate.contains(p);
    }

    public final Object[] toArray() {
        return delegate.toArray();
    }

    public final Object[] toArray(Object[] a) {
        return delegate.toArray(a);
    }

    private boolean removeElement(int index, Object obj) {
        // Removes by equality through the delegate. The index reported is the one the caller
        // supplies.
        if (delegate.remove(obj)) {
            fireRemoved(index, obj);
            return true;
        }
        return false;
    }

    public final boolean add(Object o) {
        // The index is taken before appending, so a list of size 3 reports the new element at
        // index 3.
        int index = this.size();
        if (delegate.add(o)) {
            fireAdded(index, o);
            return true;
        }
        return false;
    }

    public final boolean remove(Object o) {
        // A missing element returns false and fires no event.
        int index = indexOf(o);

        if (index < 0) return false;
        return removeElement(index, o);
    }

    public final boolean containsAll(Collection c) {
        return delegate.containsAll(c);
    }

    public final void clear() {
        // An empty list fires nothing.
        if (delegate.isEmpty()) return;

        List old = new ArrayList(delegate);
        // Walks a copy from last to first, so a three-element list fires onRemoved for indexes 2,
        // 1 and 0.
        for (ListIterator i = old.listIterator(old.size()); i.hasPrevious(); ) removeElement(i.previousIndex(), i.previous());
    }

    public final Object get(int index) {
        return delegate.get(index);
    }

    public final Object set(int index, Object element) {
        // onSet fires even when the new element equals the old one.
        Object old = delegate.set(index, element);
        for (Object i : listeners) {
            ListChangeListener l = (ListChangeListener) i;
            l.onSet(index, old, element);
        }
        return old;
    }

    public final void add(int index, Object element) {
        // An index out of range throws in the delegate before any event fires.
        delegate.add(index, element);
        fireAdded(index, element);
    }

    public final Object remove(int index) {
        // The event carries the element the delegate actually removed.
        Object obj = delegate.remove(index);
        fireRemoved(index, obj);
        return obj;
    }

    public final int indexOf(Object p) {
        return delegate.indexOf(p);
    }

    public final int lastIndexOf(Object p) {
        return delegate.lastIndexOf(p);
    }
}
