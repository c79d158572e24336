/*
 * A Map that stores each value inside a Reference made by the ReferenceFactory, so what the
 * garbage collector may clear depends on that reference type. A null value is stored as the
 * backing HashMap itself, used as a marker, and turned back into null on read. Whenever unwrap
 * finds a cleared reference, it sweeps the whole map and removes every entry whose reference is
 * cleared. keySet is the live key view of the backing map, while values and entrySet are copies
 * built per call.
 */
package unnamed;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WeakValueMap implements Map {
    private final ReferenceFactory refs;
    private final HashMap map;
    /**
     * The constructor sets this to true, so unwrap purges cleared references.
     */
    private final boolean purgeStale;

    public WeakValueMap(ReferenceFactory f) {
        this(f, true);
    }

    private WeakValueMap(ReferenceFactory refs, boolean purge) {
        this.refs = refs;
        this.purgeStale = true;
        map = new HashMap();
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public boolean containsValue(Object value) {
        // Masking makes containsValue(null) match the stored marker, so it is true only when a
        // null was put.
        Object masked = maskNull(value);
        for (Object o : map.values()) {
            Reference r = (Reference) o;
            if (masked.equals(r.get())) {
                return true;
            }
        }
        return false;
    }

    public Object get(Object key) {
        return unwrap((Reference) map.get(key));
    }

    public Object put(Object key, Object value) {
        // Returns the previous mapping.
        Object old = map.put(key, refs.wrap(maskNull(value)));
        // A key with no earlier mapping gives null.
        return unwrap((Reference) old);
    }

    public Object remove(Object key) {
        return unwrap((Reference) map.remove(key));
    }

    public void putAll(Map source) {
        for (Object o : source.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            // Bypasses put but masks nulls the same way.
            map.put(e.getKey(), refs.wrap(maskNull(e.getValue())));
        }
    }

    public void clear() {
        map.clear();
    }

    public Set keySet() {
        // Removing a key through this view removes its mapping.
        return map.keySet();
    }

    public Collection values() {
        Collection values = map.values();
        Collection results = new ArrayList(values.size());
        // Works from a copy because unwrap may purge entries along the way. A value whose
        // reference is cleared shows up as null.
        for (Object value : new ArrayList(values)) {
            results.add(unwrap((Reference) value));
        }
        return results;
    }

    public Set entrySet() {
        Set entries = map.entrySet();
        Set newentries = new HashSet();

        // Works from a copy because unwrap may remove entries during the loop.
        for (Object entry : new ArrayList(entries)) {
            Map.Entry e = (Map.Entry) entry;
            Object key = e.getKey();
            Object value = unwrap((Reference) e.getValue());
            // Each entry's setValue writes back to this map through put.
            newentries.add(new WeakEntry(this, key, value));
        }
        return newentries;
    }

    private Object maskNull(Object o) {
        // The private backing map serves as the null marker, since callers cannot get at it and so
        // cannot store it as a value.
        return (o != null) ? o : this.map;
    }

    private Object unwrap(Reference r) {
        if (r == null) return null;
        Object result = r.get();

        if (this.purgeStale && result == null) {
            // Loops over a copy of the keys so it can remove from the map while iterating.
            Collection keys = new ArrayList(map.keySet());
            for (Object key : keys) {
                Reference ref = (Reference) map.get(key);
                if (ref.get() == null) map.remove(key);
            }
        }
        // The null marker is turned back into null.
        return (result != this.map) ? result : null;
    }
}
