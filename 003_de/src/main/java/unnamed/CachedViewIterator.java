/*
 * Walks a CachedCollection snapshot and remembers the last returned element, so remove can delete
 * that element from the owner. The owner then drops its snapshot, while this iterator goes on over
 * the old copy.
 */
package unnamed;

import java.util.Iterator;

/**
 * An iterator for the {@link CachedCollection}.
 */
final class CachedViewIterator implements Iterator {
    private CachedCollection owner;
    private Iterator delegate;
    private boolean hasCurrent;
    private Object current;


    CachedViewIterator(CachedCollection owner, Iterator delegate) {
        this.owner=owner;
        this.delegate=delegate;
    }

    @Override
    public final boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public final Object next() {
        current=delegate.next();
        hasCurrent=true;
        return current;
    }

    @Override
    public final void remove() {
        // Before the first next there is no element to delete, so remove fails.
        if (hasCurrent) {
            owner.remove(current);
        } else {
            throw new IllegalStateException("Cannot delete w/o iterating!");
        }
    }

}
