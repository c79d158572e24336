package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * An {@link EntityVisitor} that collects the visited
 * {@link EntityKind entities} in a {@link List}.
 */
public class ItemCollector implements EntityVisitor {
    /**
     * Keeps visits in order. getItems hands out this same list, so callers see later visits, and
     * any change they make shows up here.
     */
    private final List items=new LinkedList();

    /**
     * Adds the {@code entity} to {@link #getItems()}.
     *
     * @param entity the entity
     */
    @Override

    public void visit(EntityKind entity) {
        // Every visit is appended, duplicates and null included.
        items.add(entity);
    }

    /**
     * Returns a list of the visited entities.
     *
     * @return the result list
     */
    public List getItems() {
        return items;
    }

    /**
     * Add items from an {@link Iterator} to a {@link Collection} using a
     * {@link Function}.
     *
     * @param target the target collection
     * @param i the input iterator
     * @param f the converting function
     * @return the expanded {@code target}
     */
    public static Collection addMapped(Collection target,
                                       Iterator i,
                                       Function f) {
        // Drains the iterator completely. An empty one leaves target unchanged, and null results
        // of f are added too.
        while (i.hasNext()) {
            target.add(f.apply(i.next()));
        }
        return target;
    }

    /**
     * Associates items from an {@link Iterator} with a value in a {@link Map}
     * using a {@link Function}.  The keys are supplied be the function. The
     * values come from the iterator.
     *
     * @param target the target collection
     * @param i the input iterator
     * @param f the converting function that provides the keys
     * @return the expanded {@code target}
     */
    public static Map putMapped(Map target,
                                Iterator i,
                                Function f) {
        while (i.hasNext()) {
            Object item = i.next();
            // Items whose keys collide overwrite earlier ones, so the last item wins for each key.
            target.put(f.apply(item), item);
        }
        return target;
    }

    /**
     * Add items from an {@link Iterator} to a {@link Collection} using a
     * {@link Function}, excluding a specific value.
     *
     * @param target the target collection
     * @param i the input iterator
     * @param f the converting function
     * @param exclude the value to be excluded
     * @return the expanded {@code target}
     */
    public static Collection addMappedExcept(Collection target,
                                             Iterator i,
                                             Function f,
                                             Object exclude) {
        while (i.hasNext()) {
            Object v = f.apply(i.next());
            // Compares by identity, not equals: an equal but distinct value is still added. With a
            // null exclude, null results are dropped.
            if (exclude != v) {
                target.add(v);
            }
        }
        return target;
    }

}
