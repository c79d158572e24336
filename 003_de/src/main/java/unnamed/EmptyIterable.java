package unnamed;

import java.util.Iterator;

final class EmptyIterable implements Iterable {
  /**
   * A dummy iterable that always returns the empty iterator.
   * 
   */
    @Override
    public final Iterator iterator() {
      // Every call returns the same shared constant iterator.
      return CollectionUtils.EMPTY_ITERATOR;
    }
}
