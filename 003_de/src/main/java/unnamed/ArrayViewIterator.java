package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An {@link java.util.Iterator} implementation for {@link unnamed.ArrayView}.
 */
class ArrayViewIterator implements Iterator {
  /** The <code>ArrayView</code> to iterate over. */
  private ArrayView list;
  
  /**
   * The <i>absolute</i> position in the backing array of {@link #list}.
   * This is not identical with the index in the {@link #list}.
   * 
   * @see unnamed.ArrayViewListIterator#nextIndex
   */
  protected int index;
  
  /**
   * Creates a new <code>ArrayViewIterator</code> for a given <code>list</code> to be iterator over.
   * @param list the <code>list</code> to iterate over
   */
  ArrayViewIterator (ArrayView list) {
    // The iterator reads the view's array live, so writes to the array during iteration are
    // visible.
    this.list = list;
    // index is absolute in the backing array; the position within the view is index - list.offset.
    index = list.offset;
  }

  /**
   * Always throws a <code>UnsupportedOperationException</code> because the original array
   * must not be modified.
   */
  public void remove() { throw new UnsupportedOperationException(); }

  /**
   * Returns <code>true</code> if the iteration has more elements.
   * @return <code>true</code> if the iteration has more elements; <code>false</code> otherwise.
   */
  public boolean hasNext() {
    // For example, with offset 4 and length 3, index runs from 4 to 7, and hasNext turns false at
    // 7.
    if ((index - list.offset) < list.length) return true;
    else return false;
  }

  /**
   * Returns the next element in the iteration.
   * @return the element at the current {@link #index index}
   * @throws NoSuchElementException if the iteration has no more elements.
   */
  public Object next() {
    // This tests for equality only, because next() is the only step forward and it stops at offset
    // + length.
    if ((index - list.offset) == list.length) throw new NoSuchElementException();
    else return list.array[index++];
  }
}
