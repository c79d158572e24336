package de.torrino.dxf.file;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * An implementation of {@link de.torrino.dxf.file.NameRegistry}.
 * The implementation is based on a {@link java.util.HashMap}, but all
 * names are stored <b>canonicalized</b> (i.e. uppercase).
 *
 */
public final class NameTable implements NameRegistry {
    /**
     * Keys are always uppercase forms of the names; the original spelling is never stored.
     */
    private final Map map;
    private final Collection keys = unnamed.CollectionHelper.synchronizedCollection(new LinkedList());

    /**
     * Creates a new, empty name table.
     */
    public NameTable() {
        map = new HashMap();
    }

    /**
     * Copy constructor.
     * @param other the table to duplicate
     */
    public NameTable(NameTable other) {
        // The copy gets its own map with the same entries, but the stored objects are shared. keys
        // starts as a new empty collection.
        map = new HashMap(other.map);
    }

    /**
     * Add an object under the specified name
     * @param name name of the object (any case can be used; this is ignored)
     * @param o object to register
     */
    public final void put(String name, Object o) {
        // Only replacing an existing entry calls notifyChanged; a first insertion does not.
        if (map.containsKey(name.toUpperCase())) {
            // notifyChanged receives the name as given, not its uppercase form.
            notifyChanged(name);
        }
        map.put(name.toUpperCase(), o);
        for (Object aKey : keys) {
        }
    }

    /**
     * Retrieve an object from the table using its name.
     * @param name object name (any case can be used)
     * @return the object or <code>null</code> if the name is not known
     */
    public final Object get(String name) {
        // Every method uppercases the name first, so a null name throws NullPointerException.
        return map.get(name.toUpperCase());
    }

    /**
     * Returns the objects contained in the name table.
     * @return a collection of all objects in the map
     * @see Map#values()
     */
    public final Collection values() {
        // Live view of the map: removing through it bypasses notifyChanged.
        return map.values();
    }

    /**
     * Returns the canonicalized (uppercase) names contained in this table.
     * @return the key set of the underlying map
     */
    public final Set keySet() {
        return map.keySet();
    }

    /**
     * A predicate that checks if a given name is already present in the name table. No discrimination of case is applied.
     * @param name    the name of the entry to be checked for
     * @return    <code>true</code> if an entry with that name exists
     */
    public final boolean containsName(String name) {
        return map.containsKey(name.toUpperCase());
    }

    /**
     * Remove an object from the table. The object is not destroyed.
     * @param name symbol name (any case can be used)
     * @return the removed object, which can be <code>null</code>
     */
    Object remove(String name) {
        Object removed;
        final String canonicalName = name.toUpperCase();
        // A key mapped to null is still removed, but no notification follows because the returned
        // value is null.
        if ((removed = map.remove(canonicalName)) != null) {
            notifyChanged(name);
        }
        return removed;
    }
    
    /**
     * Called when an existing entry is replaced or removed.
     * @param name entry name
     */
    private void notifyChanged(final String name) {
        for (Object aKey : keys) {
        }
    }
    
}
