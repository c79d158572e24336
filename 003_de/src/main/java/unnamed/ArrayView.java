package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A read-only view on an array that implements the full <code>java.util.List</code> interface.<br>
 * This is very similar to a <code>java.util.ArrayList</code>.
 */
public final class ArrayView extends java.util.AbstractList {
  /**
   * Underlying array for this view.
   */
  final Object[] array;

  /**
   * Offset of this view within the array. The offset is the index in <code>array</code>
   * where the first element of the view is located.
   */
  final int offset;

  /**
   * Length of this view. This value specifies length of the view, not the length of the underlying array.
   * The length is the number of elements that can be accessed through this view. This value specifies the size
   * of the view as well.
   */
  final int length;


  /**
   * Creates an <code>ArrayView</code> and initializes it with the given values.
   * @param a the underlying array to view on; must not be <code>null</code>
   * @param start specifies the start of this view; must be a valid index into <code>a</code>
   *          unless <code>a</code> is empty
   * @param l specifies the length of this view; must not be negative and must not
   *          exceed the array bounds (i. e.&nbsp;<code>start + l &lt;= a.length</code>)
   */
  public ArrayView(Object a[], int start, int l) {
    
    // Check params
    if (a == null) throw new IllegalArgumentException ("'null' array not allowed!");
    // The range checks run only for a non-empty array, where start must name an existing element.
    // An empty array has no such index, so new ArrayView(new Object[0]) with start 0 and length 0
    // is accepted.
    if (a.length > 0) {
      // start must be strictly below a.length, so on a non-empty array a view cannot begin at
      // a.length, even with length 0.
      if ((start < 0) || (start >= a.length)) throw new IllegalArgumentException ("'start' does not point into array!");
      // The view must end inside the array. For example, with a.length 5 and start 3, l may be 0,
      // 1 or 2.
      if ((l < 0) || ((start + l) > a.length)) throw new IllegalArgumentException ("'length' invalid!");
    }
    
    // Set the values
    array = a;
    // The array is kept by reference, so later writes to it show through every view on it,
    // including subLists.
    offset = start;
    length = l;
    
  }

  /**
   * Creates an <code>ArrayView</code> for a given array. The view starts at
   * the first element of the array and has the same length as the array.
   * @param a the array to view upon
   */
  public ArrayView(Object ... a) { this(a, 0, a.length); }
  
  /**
   * Creates an <code>ArrayView</code> for a given array. The view starts at
   * the first element of the array and has the given length.
   * @param a the array to view upon
   * @param length the length of the view
   */
  public ArrayView(Object a[], int length) { this(a, 0, length); }
  
  /**
   * Gets the size of this list.
   * @return the number of elements in this list
   */
  public final int size() { return length; }
  
  /**
   * Indicates whether there are no elements in this list.
   * @return <code>true</code> if there are no elements in this list, <code>false</code> otherwise
   */
  public final boolean isEmpty() {
    if (length == 0) return true;
    else return false;
  }
  
  /**
   * Creates a new array containing copies of the elements of this list.
   * Note that the elements are not cloned; just the reference is copied.
   * @return a new array containing copies of the elements of this list
   * @see java.util.List#toArray()
   */
  public final Object[] toArray() {
    // A new array is always returned, even for an empty view, so callers never receive the backing
    // array.
    Object retVal[] = new Object[length];
    // An empty view never reaches System.arraycopy, so its offset is not range-checked here.
    if (!isEmpty()) System.arraycopy (array, offset, retVal, 0, length);
    return retVal;
  }

  /**
   * Gets the element at <code>index</code>.
   * @param index the index of the element to get
   * @return the element at the given <code>index</code>
   * @throws IndexOutOfBoundsException if <code>(index &lt; 0) || (index &gt;= size())</code>
   * @see java.util.List#get(int)
   */
  @Override
  public final Object get(int index) {
    // index counts from the start of the view. For example, with offset 2 and length 3, get(0)
    // reads array[2], and get(3) throws.
    if ((index < 0) || (index >= length)) throw new IndexOutOfBoundsException ("Invalid index " + index);
    else return array[offset + index];
  }
  
  /**
   * Searches the list for the first occurrence of
   * <code>element</code> and returns the index of the
   * occurrence in this list if it was found. If not,
   * -1 is returned.
   * @param element the element to search for
   * @return the index of <code>element</code> in this
   *   list or -1 if <code>element</code> was not found
   * @see java.util.List#indexOf(java.lang.Object)
   */
  @Override
  public final int indexOf(Object element) {
    for (int i = 0; i < length; i++) {
      Object current = array[offset + i];
      // A null element matches only null entries. Otherwise the searched element's equals decides,
      // called with each stored value in turn.
      if ((element == null) ? (current == null) : element.equals (current)) return i;
    }
    return -1;
  }
  
  /**
   * Searches the list for the last occurrence of
   * <code>element</code> and returns the index of the
   * occurrence in this list if it was found. If not,
   * -1 is returned.
   * @param element the element to search for
   * @return the index of <code>element</code> in this
   *   list or -1 if <code>element</code> was not found
   * @see java.util.List#lastIndexOf(java.lang.Object)
   */
  @Override
  public final int lastIndexOf(Object element) {
    // Scanning from the end makes the first match the highest index in the view.
    for (int i = length - 1; i >= 0; i--) {
      Object current = array[offset + i];
      if ((element == null) ? (current == null) : element.equals (current)) return i;
    }
    return -1;  
  }
  
  /**
   * Returns if this list contains <code>element</code>.
   * If {@link #indexOf(java.lang.Object)} returns a
   * value &ge; 0, then <code>true</code> is returned.
   * Else <code>false</code> is returned.
   * @param element the element to search for in this list
   * @return <code>true</code> if <code>element</code>
   *   is contained in this list, <code>false</code> otherwise
   * @see java.util.List#contains(java.lang.Object)
   */
  @Override
  public final boolean contains(Object element) {
    // This is a linear scan over the view on every call.
    if (indexOf (element) >= 0) return true;
    else return false;
  }
  
  /**
   * Returns if this list contains all elements from <code>c</code>.
   * This means that for every {@link Object element} from <code>c</code>
   * {@link #contains(java.lang.Object) contains(element)} returns <code>true</code>.
   * @param c the <code>Collection</code> whose elements shall
   *   be checked for containment in this list
   * @return <code>true</code> if every element in <code>c</code>
   *   is also in this list; <code>false</code> otherwise
   * @see java.util.List#containsAll(java.util.Collection)
   */
  @Override
  public final boolean containsAll(Collection c) {
    // An empty collection yields true. The cost is c.size() times a full indexOf scan.
    for (Object current : c) if (!contains (current)) return false;
    return true;
  }
  
  /**
   * Returns an <code>Iterator</code> to iterator over the
   * elements of this list.
   * @return an <code>Iterator</code> over this list's elements
   * @see java.util.List#iterator()
   * @see #listIterator()
   * @see #listIterator(int)
   */
  @Override
  public final Iterator iterator() { return new ArrayViewIterator (this); }
  
  /**
   * Returns a <em>view</em> of the portion of this
   * list between the specified <tt>startIndex</tt>,
   * inclusive, and <tt>endIndex</tt>, exclusive. (If
   * <tt>startIndex</tt> and <tt>endIndex</tt> are equal,
   * the returned list is empty.)  The returned list shares
   * the underlying array with this list.
   * @param startIndex low endpoint (inclusive) of the subList
   * @param endIndex high endpoint (exclusive) of the subList
   * @return a <code>List</code> view of that portion of
   *   this list between <tt>startIndex</tt>, inclusive,
   *   and <tt>endIndex</tt>, exclusive.
   * @throws IndexOutOfBoundsException if any of the following
   *   criteria is met:
   *   <ul>
   *     <li><code>startIndex &lt; 0</code></li>
   *     <li><code>startIndex &gt; endIndex</code></li>
   *     <li><code>endIndex &gt; size ()</code></li>
   *   </ul>
   * @see java.util.List#subList(int, int)
   */
  public final List subList (int startIndex, int endIndex) {
    // startIndex == endIndex gives an empty view. The offsets add up: with offset 2, subList(1, 3)
    // is a view at offset 3 with length 2 on the same array.
    if ((startIndex < 0) || (endIndex > length) || (startIndex > endIndex)) throw new IndexOutOfBoundsException();
    else return new ArrayView (array, (startIndex == endIndex) ? offset : offset + startIndex, endIndex - startIndex);
  }
  
  /**
   * Returns a list iterator of the elements in this list
   * (in proper sequence).
   * @return a <code>ListIterator</code> of the elements in this
   *   list in proper sequence
   * @see java.util.List#listIterator()
   * @see #listIterator(int)
   * @see #iterator()
   */
  public final ListIterator listIterator() { return new ArrayViewListIterator (this); }
  
  /**
   * Returns a list iterator of the elements in this list
   * (in proper sequence), starting at the specified
   * position in this list. The specified index indicates
   * the first element that would be returned by an invocation
   * to {@link java.util.ListIterator#next()}. An invocation to
   * {@link java.util.ListIterator#previous()} would return the
   * element with the specified index subtracted from <code>1</code>.
   * @param startIndex index of first element to be returned
   *   from the list iterator
   * @return a <code>ListIterator</code> of the elements in
   *   this list (in proper sequence), starting at the specified
   *   position in this list
   * @see java.util.List#listIterator(int)
   * @see #listIterator()
   * @see #iterator()
   */
  public final ListIterator listIterator(int startIndex) { return new ArrayViewListIterator (this, startIndex); }

  /**
   * Returns an array containing all of the elements in this list;
   * the runtime type of the returned array is that of the specified
   * array.  If the list fits in the specified array, it is returned
   * therein.  Otherwise, a new array is allocated with the runtime
   * type of the specified array and the size of this list.
   * <p>
   * If this list fits in the specified array with room to spare
   * (i.e., the array has more elements than this list), the element
   * in the array immediately following the end of the list is set to
   * <tt>null</tt>.
   * </p>
   * <p>
   * Like the {@link #toArray()} method, this method acts as bridge between
   * array-based and collection-based APIs. Further, this method allows
   * precise control over the runtime type of the output array, and may,
   * under certain circumstances, be used to save allocation costs.
   * </p><p>
   * Suppose <tt>x</tt> is a list known to contain only strings.
   * The following code can be used to dump the list into a newly
   * allocated array of <tt>String</tt>:
   *
   * <pre>
   *     String[] y = x.toArray(new String[0]);</pre>
   *
   * Note that <tt>toArray(new Object[0])</tt> is identical in function
   * to <tt>toArray()</tt>.
   *
   * @param target the array into which the elements of this list are to
   *               be stored, if it is big enough; otherwise, a new array of the
   *               same runtime type is allocated for this purpose.
   * @return an array containing the elements of this list
   * @throws ArrayStoreException if the runtime type of the specified array
   *                             is not a supertype of the runtime type of every element in this list
   * @throws NullPointerException if the specified array is <tt>null</tt>
   */
  public final Object[] toArray (Object[] target) {
    // If the target is too short, a new array of the target's runtime type is built from the
    // view's range. An element that does not fit that type raises ArrayStoreException.
    if (target.length < length) return Arrays.copyOfRange (array, offset, offset + length, target.getClass());
    else {
      // If the target is long enough, the elements are copied to target[0..length-1]. Only
      // target[length] is touched beyond them; later slots keep their old values.
      System.arraycopy (array, offset, target, 0, length);
      
      // Set next following element to null if the array is longer than this list 
      if (target.length > length) target[length] = null;
      // The caller's own array instance is returned, not a copy.
      return target;
    }
  }
}
