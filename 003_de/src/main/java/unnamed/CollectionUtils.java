package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A garbage bag of useful {@link Collection} helper modules.
 */
public final class CollectionUtils {

    /**
     * Works like a {@link Class#cast(java.lang.Object) cast()} method which
     * returns {@code null} if the cast fails.
     *
     * @param target the target class
     * @param source the object to be cast
     * @param <T> the type of the target class
     * @return the cast value or {@code null}
     */
    public static <T> T castOrNull(Class<T> target, Object source) {
        T v;
        // A null source yields null before target is touched.
        if (source==null) {
            v=null;
        } else if (target.isInstance(source)) {
            //noinspection unchecked
            v=(T) source;
        } else {
            v=null;
        }
        return v;
    }

    /**
     * Adds items from an {@link Iterable container} to a collection. The
     * values are changed using the a mapper function.
     *
     * @param target the target collection
     * @param iterable the container with the values
     * @param mapper the mapping function
     * @return the modified target for chaining
     */
    public static Collection addAllMapped(final Collection target,
            final Iterable iterable, final Function mapper) {
        // Refuses to add into the object being iterated, which would change it during the loop.
        // The check is by reference only.
        if (target==iterable) {
            throw new IllegalArgumentException(
                    "'target' and 'iterable' may not be the same object!");
        }
        Iterator i=iterable.iterator();
        return ItemCollector.addMapped(target, i, mapper);
    }

    /**
     * Adds items from an {@link Iterable container} to a map. The
     * values are used as keys as returned by the a mapper function.
     *
     * @param target the target collection
     * @param iterable the container with the values
     * @param mapper the mapping function
     * @return the modified target for chaining
     */
    public static Map putAllMapped(final Map target,
            final Iterable iterable, final Function mapper) {
        // Same identity guard as in addAllMapped.
        if (target==iterable) {
            throw new IllegalArgumentException(
                    "'target' and 'iterable' may not be the same object!");
        }
        Iterator i=iterable.iterator();
        return ItemCollector.putMapped(target, i, mapper);
    }

    /**
     * Adds <em>filtered</em> items from an {@link Iterable container} to a
     * collection. Only values accepted by the predicate are added.
     *
     * @param target the target collection
     * @param iterable the container with the values
     * @param mapper the filter predicate
     * @return the modified target for chaining
     */
    public static Collection addAllFiltered(Collection target,
            final Iterable iterable, final Predicate mapper) {
        // Values are added unchanged, in iterator order. An empty iterable leaves target
        // untouched.
        Iterator i=iterable.iterator();
        while (i.hasNext()) {
            Object value=i.next();
            if (mapper.test(value)) {
                target.add(value);
            }
        }
        return target;
    }

    /**
     * Creates a list with the filtered elements.
     *
     * @param iterable the container with the values
     * @param filter the filter predicate
     * @return the list of accepted values
     */
    public static LinkedList filter(Iterable iterable,
                                    Predicate filter) {
        // The cast holds because addAllFiltered returns the very target it was given.
        return (LinkedList)addAllFiltered(new LinkedList(), iterable, filter);
    }

    /**
     * Checks whether any item in an array is accepted by a predicate.
     *
     * @param items the array
     * @param filter the filter
     * @return {@code true} if any item fits the {@code filter}
     */
    public static boolean anyMatch(Object[] items, Predicate filter) {
        // Stops at the first accepted item. An empty array gives false.
        for (Object item : items) {
            if (filter.test(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Folds the values in an iterable.
     *
     * @param iterable the source iterable
     * @param initial the initial start value
     * @param aggregator the aggregating function
     * @return the result of the folding
     */
    public static Object fold(Iterable iterable,
                              Object initial,
                              BiFunction aggregator) {
        // Folds left to right, and an empty iterable returns initial unchanged. Summing 1, 2, 3
        // from 0 gives ((0+1)+2)+3 = 6.
        Object v=initial;
        Iterator i=iterable.iterator();
        while (i.hasNext()) {
            Object item=i.next();
            v=aggregator.apply(v, item);
        }
        return v;
    }

    /**
     * Creates the {@link LinkedList list} of mapped {@code iterable}.
     *
     * @param iterable the source iterable
     * @param mapper the converter
     * @return the mapped list
     */
    public static LinkedList mapToList(Iterable iterable, Function mapper) {
        // The cast holds because addAllMapped returns the target it was given.
        return (LinkedList)addAllMapped(new LinkedList(), iterable, mapper);
    }

    /**
     * Creates the {@link LinkedList list} of mapped {@code array}.
     *
     * @param array the source array
     * @param mapper the converter
     * @return the mapped list
     */
    public static LinkedList mapArrayToList(Object[] array,
            Function mapper) {
        // The array is read through a new list view, so the identity guard in addAllMapped never
        // fires here.
        return (LinkedList)addAllMapped(new LinkedList(), listOf(array), mapper);
    }

    /**
     * Adds items from an {@link Iterable container} to a collection except
     * for a specific single item.
     *
     * @param target the target collection
     * @param iterable the container with the values
     * @param mapper the mapping function
     * @param exclude the single value to be ignored
     * @return the modified target for chaining
     */
    public static Collection addAllMappedExcept(final Collection target,
            final Iterable iterable, final Function mapper, Object exclude) {
        // Same identity guard as in addAllMapped.
        if (target==iterable) {
            throw new IllegalArgumentException(
                    "'target' and 'iterable' may not be the same object!");
        }
        final Iterator i=iterable.iterator();
        return ItemCollector.addMappedExcept(target, i, mapper, exclude);
    }

    /**
     * Wraps an array into a list view.
     *
     * @param array the array view
     * @return the list view
     */
    public static List listOf(Object... array) {
        // Varargs rule: a single array argument is wrapped as is, while separate arguments form a
        // fresh array.
        return new ArrayView(array);
    }

    /**
     * Wraps the part of an array starting at an index into a list view.
     *
     * @param array the array view
     * @param startIndex the first element view to be viewed
     * @return the list view
     *
     */
    public static List listView(Object[] array,
            int startIndex) {
        return new ArrayView(array, startIndex);
    }

    /**
     * Wraps a range of an array into a list view.
     *
     * @param array the array view
     * @param startIndex the first element view to be viewed
     * @param count the element count
     * @return the list view
     */
    public static List listRange(Object[] array,
            int startIndex, int count) {
        return new ArrayView(array, startIndex, count);
    }

    /**
     * Converts a collection of objects implementing {@link java.lang.Number} to
     * an array of integer.
     *
     * @param values the numbers collection
     * @return the numbers as primitive {@code int} values
     */
    public static int[] toIntArray(Collection<? extends Number> values) {
        // The array is sized from size() before iterating. intValue narrows, so 3000000000L
        // becomes -1294967296 and 2.9 becomes 2.
        int[] target=new int[values.size()];
        int i=0;
        for (Number n : values) {
            target[i++]=n.intValue();
        }
        return target;
    }

    /**
     * Converts a collection of objects implementing {@link java.lang.Number} to
     * an array of double.
     *
     * @param values the numbers collection
     * @return the numbers as primitive {@code double} values
     */
    public static double[] toDoubleArray(Collection<? extends Number> values) {
        double[] target=new double[values.size()];
        int i=0;
        for (Number n : values) {
            // doubleValue can lose precision for longs beyond 2^53.
            target[i++]=n.doubleValue();
        }
        return target;
    }

    /**
     * Has no state, so this one shared instance serves every caller.
     */
    static final Iterator EMPTY_ITERATOR=new EmptyIterator();

    /**
     * Creates an {@link Enumeration enumeration} from an {@link Iterable container}.
     *
     * @param container the container
     * @return the enumeration equivalent
     */
    public static Enumeration toEnumeration(final Iterable container) {
        return new IteratorEnumeration(container.iterator());
    }

    /**
     * Creates an {@link Enumeration enumeration} from an {@link Iterator}.
     *
     * @param iterator the iterator
     * @return the enumeration equivalent
     */
    public static Enumeration iteratorToEnumeration(
            final Iterator iterator) {
        return new IteratorEnumeration(iterator);
    }

    /**
     * Creates an {@link Iterator iterator} from an {@link Enumeration}.
     *
     * @param enumeration the enumeration
     * @return the iterator equivalent
     */
    public static Iterator enumerationToIterator(
            final Enumeration enumeration) {
        return new EnumerationIterator(enumeration);
    }

    /**
     * Creates an {@link Iterable container} from an {@link Enumeration}.
     *
     * @param enumeration the enumeration
     * @return the container equivalent
     */
    public static Iterable enumerationToIterable(
            final Enumeration enumeration) {
        return new EnumerationIterable(enumeration);
    }

    /**
     * Finds an item in a collection (or any {@link Iterable}).
     *
     * @param values the values
     * @param match the matching value
     * @return {@code true} if {@code match} is contained
     */
    public static boolean containsItem(Iterable values,
            Object match) {
        for (Object item : values) {
            // match must not be null because equals is called on it. Null items in values simply
            // never match.
            if (match.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies every value unmapped and unfiltered, nulls included.
     */
    private static Collection addAllFrom(Collection target,
            Iterator values) {
        while (values.hasNext()) {
            target.add(values.next());
        }
        return target;
    }

    /**
     * Creates a linked list from the items iterated by a container.
     *
     * @param values a container like a {@link Collection}
     * @return a new linked list
     */
    public static LinkedList toLinkedList(Iterable values) {
        return (LinkedList)addAllFrom(new LinkedList(), values.iterator());
    }

    /**
     * Creates a list from the entries of a {@link Map}, mapped by a
     * {@link MapEntryAccessor}.
     *
     * @param map the source map
     * @return the list of mapped entries
     */
    public static ArrayList entriesToList(Map map) {
        // Presized to the entry count so the list never has to grow.
        ArrayList target=new ArrayList(map.size());
        // Element order follows the iteration order of the map's entry set.
        return (ArrayList)addAllMapped(target, map.entrySet(), new MapEntryAccessor());
    }

    /**
     * Creates a {@link CachedCollection simple cached view} on a collection.
     *
     * @param source the collection to be cached
     * @return the view
     */
    public static Collection cachedView(Collection source) {
        // Every call creates a separate wrapper with its own snapshot.
        return new CachedCollection(source);
    }

    /**
     * Creates a filtered list.
     *
     * @param source the source list
     * @param type the {@link Class} to be filtered
     * @return the new filtered list.
     */
    public static LinkedList filterByType(Iterable source, Class type) {
        return filter(source, WrapperList.instancePredicate(type));
    }

    /**
     * Joins the values in an iterable using a separator.
     *
     * @param insert the separator to be inserted
     * @param values the iterable
     * @return the joined string
     */
    public static String join(String insert, Iterable values) {
        Iterator it=values.iterator();
        String sep=insert;
        StringBuilder sb=new StringBuilder();
        boolean first=true;
        while (it.hasNext()) {
            if (first) {
                first=false;
            } else {
                sb.append(sep);
            }
            // Each element is cast to String, so other types throw ClassCastException and null
            // appends "null". An empty iterable gives "". join(", ", [a, b, c]) gives "a, b, c".
            sb.append((String)it.next());
        }
        return sb.toString();
    }

    /**
     * These three are assigned only in the static block below.
     */
    public static final Function firstConverter;
    public static final Function secondConverter;
    public static final Predicate filterPredicate;

    // instantiates the helper implementations on class initialization
    static {
        // Instances that are not stored are discarded at once; only their constructors take
        // effect.
        new EmptyEnumeration();
        new EmptyIterable();
        new UnwrapTransformer();
        firstConverter=new ToStringFunction();
        new ToDoubleFunction();
        new ToFloatFunction();
        new ToLongFunction();
        new ToIntegerFunction();
        new ToShortFunction();
        new ByteConverter();
        new DefaultSizedBuffer();
        new DefaultSizedBuffer(16);
        new DefaultSizedBuffer(8);
        new DefaultSizedBuffer(2);
        new DefaultCapacityA();
        new DefaultCapacityA(16);
        new DefaultCapacityA(8);
        new DefaultCapacityA(2);
        new DefaultCapacityB();
        new DefaultCapacityB(16);
        new DefaultCapacityB(8);
        new DefaultCapacityB(2);
        new DefaultSizedList();
        new DefaultSizedList(16);
        new DefaultSizedList(8);
        new DefaultSizedList(2);
        new EmptyDxfEntry();
        new EmptyDxfRecord();
        new StringToBoolean();
        new SplitTransformer("\\W");
        secondConverter=new ToLowerCase();
        new ToUpperCase();
        filterPredicate=new NotNullPredicate();
    }
}
