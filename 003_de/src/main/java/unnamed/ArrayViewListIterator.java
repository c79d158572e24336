package unnamed;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A <code>ListIterator</code> implementation for <code>ArrayView</code>.
 */
final class ArrayViewListIterator extends ArrayViewIterator implements ListIterator {
  /**
   * This is the same view the superclass holds; it is kept here because the superclass field is
   * private.
   */
  private ArrayView list2;
  
  /**
   * Creates a new <code>ArrayViewListIterator</code> for a given list to be iterator over.
   * @param list the <code>list</code> to iterate over
   */
  ArrayViewListIterator (ArrayView list) { super (list); list2 = list; }

  /**
   * Creates a new <code>ArrayViewListIterator</code> for a given list to be iterator over
   * starting at <code>startIndex</code>.
   * @param list the <code>list</code> to iterate over
   * @param startIndex the <i>index</i> of the first element that will be returned by {@link #next()}
   */
  ArrayViewListIterator (ArrayView list, int startIndex) { super (list); list2 = list; index+=startIndex; }
  
  /**
   * Returns the index of the element that would be returned by a subsequent
   * call to next(). (Returns list size if the list iterator is at the end of the list.) 
   * @return the index of the element that would be returned by a subsequent
   * call to {@link #next()}.
   * @see java.util.ListIterator#nextIndex()
   */
  public final int nextIndex() { return index - list2.offset; }

  /**
   * Returns the index of the element that would be returned by a subsequent
   * call to {@link #previous()}. (Returns -1 if the list iterator is at the
   * beginning of the list.)
   * @return the index of the element that would be returned by a subsequent
   * call to {@link #previous()}.
   * @see java.util.ListIterator#previousIndex()
   */
  public final int previousIndex() { return index - list2.offset - 1; }

  /**
   * Returns <code>true</code> if this list iterator has more elements when traversing the
   * list in the reverse direction. (In other words, returns <tt>true</tt> if
   * {@link #previous()} would return an element rather than throwing an exception.)
   * @return <code>true</code> if the list iterator has more elements when traveing the
   * list in the reverse direction
   * @see java.util.ListIterator#hasPrevious()
   * @see #hasNext()
   */
  public final boolean hasPrevious() {
    // A previous element exists once the cursor is past the view's first slot. For example, with
    // offset 4, index 5 gives true and index 4 gives false.
    if ((index - list2.offset) > 0) return true;
    else return false;
  }

  /**
   * Returns the previous element in the list.
   * @return the previous element in the list
   * @throws NoSuchElementException if the iteration has no previous element.
   * @see java.util.ListIterator#previous()
   * @see #next()
   */
  public final Object previous() {
    // Decrementing before the read returns the element just before the cursor. A next() right
    // after previous() therefore returns the same element again.
    if ((index - list2.offset) <= 0) throw new NoSuchElementException();
    else return list2.array[--index];
  }

  /**
   * Always throws a <code>UnsupportedOperationException</code> because the original array
   * must not be modified.
   * @see java.util.ListIterator#add(java.lang.Object)
   */
  public final void add (Object o) { throw new UnsupportedOperationException(); }
  
  /**
   * Always throws a <code>UnsupportedOperationException</code> because the original array
   * must not be modified.
   * @see java.util.ListIterator#set(java.lang.Object)
   */
  public final void set (Object o) { throw new UnsupportedOperationException(); }
}
