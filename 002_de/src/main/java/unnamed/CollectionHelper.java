/*
 * Static helpers over raw collections, iterables, arrays and enumerations: filtering,
 * transforming, folding, joining, and adapting between Enumeration and Iterator. The transforming
 * calls hand the actual work to IterableUtil. List views, lazy wrappers and enumeration adapters
 * come from small classes in the same package. The static block builds the shared Function and
 * Predicate instances that are exposed as fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class CollectionHelper
{
  public final static Function ASSIGNED_PLACEHOLDER;
  public final static Function TRIMMER;
  public final static Predicate NOT_NULL;

  static
  {
    new IdentityConverter();
    // Maps each item to its toString() result, and null to null.
    ASSIGNED_PLACEHOLDER = new ToStringTransformer();
    new DoubleValueTransformer();

    new TruePredicate();
    new FalsePredicate();
    new NullPredicate();
    new UniquePredicate();
    new EmptyPredicate();

    new ArrayListFactory();
    new ArrayListFactory(16);
    new ArrayListFactory(8);
    new ArrayListFactory(2);

    new LinkedListFactory();
    new LinkedListFactory(16);
    new LinkedListFactory(8);
    new LinkedListFactory(2);

    new HashSetFactory();
    new HashSetFactory(16);
    new HashSetFactory(8);
    new HashSetFactory(2);

    new HashMapFactory();
    new HashMapFactory(16);
    new HashMapFactory(8);
    new HashMapFactory(2);

    new TreeMapFactory();
    new LinkedHashMapFactory();

    new ArrayConverter();

    new RegexPredicate("\\W");
    TRIMMER = new TrimTransformer();
    new UpperCaseTransformer();

    // Accepts any non-null item.
    NOT_NULL = new NotNullPredicate();
  }

  /**
   * Appending to the very collection being iterated would change it during its own iteration, so
   * passing the same object as target and source is rejected before any work starts.
   */
  public static Collection addTransformed(Collection target, Iterable iterable,
                                          Function converter)
  {
    if (target == iterable)
      throw new IllegalArgumentException("'target' and 'iterable' may not be the same object!");
    return IterableUtil.addTransformed(target, iterable.iterator(), converter);
  }

  public static Map addTransformed(Map target, Iterable iterable, Function converter)
  {
    if (target == iterable) throw new IllegalArgumentException("'target' and 'iterable' may not be the same object!");
    return IterableUtil.addTransformed(target, iterable.iterator(), converter);
  }

  /**
   * Matching items are added in iteration order, and duplicates are kept if the target allows
   * them. The target itself is returned, which lets filter cast the result back to the list it
   * passed in.
   */
  public static Collection addAllMatching(Collection target, Iterable iterable,
                                          Predicate condition)
  {
    for (Object o : iterable)
      if (condition.accept(o))
        target.add(o);
    return target;
  }

  public static LinkedList filter(Iterable iterable, Predicate condition)
  {
    return (LinkedList) addAllMatching(new LinkedList(), iterable, condition);
  }

  /**
   * Stops at the first match; an empty array yields false.
   */
  public static boolean containsMatch(Object[] values, Predicate condition)
  {
    for (Object o : values)
      if (condition.accept(o))
        return true;
    return false;
  }

  /**
   * Left fold: with start 0 and an adding accumulator over 1, 2, 3 the result is ((0+1)+2)+3 = 6.
   * An empty iterable returns start unchanged.
   */
  public static Object fold(Iterable iterable, Object start, Accumulator accumulator)
  {
    Object out = start;
    for (Object o : iterable)
      out = accumulator.apply(out, o);
    return out;
  }

  public static LinkedList transform(Iterable iterable, Function converter)
  {
    // The cast holds only if addTransformed returns the list it was given.
    return (LinkedList) addTransformed(new LinkedList(), iterable, converter);
  }

  public static LinkedList transform(Object[] values, Function converter)
  {
    return (LinkedList) addTransformed(new LinkedList(), listOf(values), converter);
  }

  public static Collection addTransformed(Collection target, Iterable iterable,
                                          Function converter, Object values)
  {
    if (target == iterable)
      throw new IllegalArgumentException("'target' and 'iterable' may not be the same object!");
    return IterableUtil.addTransformed(target, iterable.iterator(), converter, values);
  }

  public static List listOf(Object... values)
  {
    return new ArrayView(values);
  }

  public static List listOf(Object[] values, int size)
  {
    return new ArrayView(values, size);
  }

  /**
   * The array is sized from size() before iterating. Each element must be a Number: a null element
   * throws NullPointerException, and any other type throws ClassCastException.
   */
  public static double[] toDoubleArray(Collection collection)
  {
    double[] values = new double[collection.size()];
    int i = 0;
    for (Object o : collection)
      values[i++] = ((Number) o).doubleValue();
    return values;
  }

  public static Enumeration enumeration(Iterable iterable)
  {
    return new EnumerationAdapter(iterable.iterator());
  }

  public static Enumeration enumeration(Iterator iterator)
  {
    return new EnumerationAdapter(iterator);
  }

  public static Iterator iterator(Enumeration enumeration)
  {
    return new IteratorAdapter(enumeration);
  }

  public static Iterable iterable(Enumeration enumeration)
  {
    return new EnumerationIterable(enumeration);
  }

  /**
   * Equality is tested with item.equals, so item must not be null, while null elements in the
   * iterable are allowed. The collection's own contains is never used, so every call is a linear
   * scan.
   */
  public static boolean contains(Iterable iterable, Object item)
  {
    for (Object o : iterable)
      if (item.equals(o))
        return true;
    return false;
  }

  /**
   * Drains the iterator completely, so it is exhausted afterwards.
   */
  private static Collection addAllFrom(Collection collection, Iterator iterator)
  {
    while (iterator.hasNext())
      collection.add(iterator.next());
    return collection;
  }

  public static LinkedList toLinkedList(Iterable iterable)
  {
    return (LinkedList) addAllFrom(new LinkedList(), iterable.iterator());
  }

  @SuppressWarnings({"unchecked"})
  public static ArrayList entryList(Map map)
  {
    // Each entry becomes a Pair via EntryValueTransformer, and the list is presized to the map's
    // size.
    return (ArrayList) addTransformed(new ArrayList(map.size()), map.entrySet(),
      new EntryValueTransformer());
  }


  public static Collection lazyUnmodifiable(Collection coll)
  {
    // Read operations on the wrapper work on a snapshot copy, which is rebuilt only after a change
    // made through the wrapper.
    return new LazyUnmodifiableCollection(coll);
  }

  @SuppressWarnings({"unchecked"})
  public static LinkedList filterByType(Iterable iterable, Class type)
  {
    return filter(iterable, TypeFilter.ofType(type));
  }

  /**
   * firstDone is true until the first element is written, so the separator goes before every
   * element except the first. With ", " over "a", "b", "c" the result is "a, b, c"; with no
   * elements it is the empty result of an empty StringBuilder. Each element is cast to String.
   */
  public static String join(String separator, Iterable iterable)
  {
    Iterator i = iterable.iterator();
    String sep = separator;
    boolean firstDone = true;
    StringBuilder b = new StringBuilder();
    while (i.hasNext())
    {
      if (firstDone)
        firstDone = false;
      else
        b.append(sep);
      b.append((String) i.next());
    }
    return b.toString();
  }
}
