/*
 * Wraps a collection and answers reads from a lazily built, unmodifiable ArrayList snapshot of it.
 * Mutating calls pass straight to the source and drop the snapshot only when the source reports a
 * change, so the next read copies the source again. size and isEmpty read the source directly.
 * Changes made on the source without going through this class keep the old snapshot until some
 * mutation here drops it. The snapshot and the mutations are guarded by this object's monitor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * A {@link Collection} which delegates all operations and caches the values
 * in a view.
 */
public final class CachedCollection implements Collection {
    private final Collection source;
    private Collection cache;

    /**
     * Creates a collection whose operations all delegate to a wrapped collection.
     *
     * @param source the wrapped collection
     */
    public CachedCollection(Collection source) {
        this.source=source;
    }

    /**
     * Builds the copy at most once per invalidation. An older snapshot stays unchanged after a
     * mutation, so a running iterator keeps its contents.
     */
    private synchronized Collection getView() {
        if (cache==null) {
            cache=Collections.unmodifiableCollection(new ArrayList(source));
        }
        return cache;
    }

    private synchronized void invalidateCache() {
        cache=null;
    }

    @Override
    public final synchronized int size() {
        return source.size();
    }

    @Override
    public final synchronized boolean isEmpty() {
        return source.isEmpty();
    }

    @Override
    public final boolean contains(Object o) {
        return getView().contains(o);
    }

    @Override
    public final Iterator iterator() {
        // Iterates a fixed snapshot, so removals through the iterator change the source without
        // disturbing the running loop.
        return new CachedViewIterator(this, getView().iterator());
    }

    @Override
    public final Object[] toArray() {
        return getView().toArray();
    }

    @Override
    public final Object[] toArray(Object[] a) {
        return getView().toArray(a);
    }

    @Override
    public final synchronized boolean add(Object o) {
        boolean modified=source.add(o);
        if (modified) {
            invalidateCache();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final synchronized boolean remove(Object o) {
        boolean modified=source.remove(o);
        if (modified) {
            invalidateCache();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean containsAll(Collection c) {
        return getView().containsAll(c);
    }

    @Override
    public final synchronized boolean addAll(Collection c) {
        boolean modified=source.addAll(c);
        if (modified) {
            invalidateCache();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final synchronized boolean removeAll(Collection c) {
        boolean modified=source.removeAll(c);
        if (modified) {
            invalidateCache();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final synchronized boolean retainAll(Collection c) {
        boolean modified=source.retainAll(c);
        if (modified) {
            invalidateCache();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final synchronized void clear() {
        // An empty source keeps its snapshot, since clearing it would change nothing.
        if (!source.isEmpty()) {
            source.clear();
            invalidateCache();
        }
    }
}
