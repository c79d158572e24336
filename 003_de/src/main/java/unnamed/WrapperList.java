package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 * A class to wrap {@link ReadablePoint3D}s into {@link Point33}s.<br>
 * This class also provides a utility method to create an instance predicate.
 */
public class WrapperList {
  /** Actual list of {@link Point33} wrapped objects. */
  private final List wrappers;
  
  
  /**
   * A utility method to return a {@link Predicate} that indicates instances of a given <code>Class</code>.
   * @param typeClass the <code>Class</code> to use the returned <code>Predicate</code> for
   * @return A {@link Predicate} that returns true if an object is an instance of <code>type</code>
   * @see Class#isInstance(Object)
   */
  public static Predicate instancePredicate (final Class typeClass) {
      // A new predicate is created on each call; predicates for the same class are separate
      // objects.
      return new InstanceOfPredicate (typeClass);
  }
  

  /**
   * Creates a new (empty) WrapperList
   */
  public WrapperList() { wrappers = new LinkedList(); }


  /**
   * Adds a {@link ReadablePoint3D} to this list.
   * @param objectToWrap the {@link ReadablePoint3D} to wrap as a {@link Point33} and append to the list.
   */
  public void add (ReadablePoint3D objectToWrap) { wrappers.add (new Point33(objectToWrap)); }


  /**
   * Adds a <code>array</code> of {@link ReadablePoint3D}s.
   * @param array the array of {@link ReadablePoint3D}s to add.
   * @see #add(ReadablePoint3D)
   */
  public void addAll (ReadablePoint3D[] array) { for (ReadablePoint3D anArray : array) add(anArray); }


  /**
   * Adds a <code>array</code> of {@link ReadablePoint3D}s.<br>
   * The values are read in reversed order.
   * @param array the array of {@link ReadablePoint3D}s to add.
   * @see #add(ReadablePoint3D)
   */
  public void addAllReversed (ReadablePoint3D[] array) { for (int i=array.length - 1 ; i >= 0 ; add (array[i--])); }


  /**
   * Adds a <code>array</code> of {@link ReadablePoint3D}s.<br>
   * The values can be read in reversed order.
   * @param array the array of {@link ReadablePoint3D}s to add.
   * @param reversed <code>true</code> values shall be read in reversed order, <code>false</code> otherwise
   * @see #add(ReadablePoint3D)
   */
  public void addAllDirected (ReadablePoint3D[] array, boolean reversed) {
    // Both branches append to the existing list. With reversed set, {a, b, c} is appended as c, b,
    // a. A null array throws NullPointerException.
    if (reversed) addAllReversed (array); else addAll (array);
  }


  /**
   * Converts the internal list to an array of {@link Point33}.
   * @return an array of the {@link Point33}s in this list
   * @see java.util.List#toArray(Object[])
   */
  public Point33[] toArray() { return (Point33[])wrappers.toArray (new Point33[wrappers.size()]); }
}
