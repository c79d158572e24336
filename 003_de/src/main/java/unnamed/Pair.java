/*
 * An ordered pair exposed as a Map.Entry, with public mutable key and value fields. setValue
 * always throws. Equality needs the exact same class and null-safe equal key and value, so a Pair
 * never equals an IterablePair with the same contents.
 */
package unnamed;

import java.util.Map;

public class Pair implements Map.Entry {

    public Object key;
    public Object value;

    public Pair(Object k, Object v) {
        key = k;
        value = v;
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public Object setValue(Object newValue) {
        throw new UnsupportedOperationException("Not setting for ordered pairs used as map entries!");
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared instead of using instanceof, so subclasses never equal their parent
        // class.
        if (o == null || getClass() != o.getClass()) return false;

        Pair o2 = (Pair) o;

        if (key != null ? !key.equals(o2.key) : o2.key != null) return false;
        if (value != null ? !value.equals(o2.value) : o2.value != null) return false;

        return true;
    }

    public int hashCode() {
        int result;
        result = (key != null ? key.hashCode() : 0);
        // For example, a key hash of 1 and a value hash of 2 give 31*1+2 = 33.
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    public static Pair of(Object a, Object b) {
        return new Pair(a, b);
    }

    /**
     * Copies the key and value the entry holds at the time of the call.
     */
    public static Pair fromEntry(Map.Entry e) {
        return of(e.getKey(), e.getValue());
    }
}
