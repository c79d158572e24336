package unnamed;

import java.util.Map;

/**
 * Snapshot entry. setValue writes to the owning map and returns the previous mapping, but getValue keeps
 * returning the old one.
 */
final class WeakEntry implements Map.Entry {
    private Object key;
    private Object value;
    private WeakValueMap owner;

    WeakEntry(WeakValueMap owner, Object key, Object value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    public final Object getKey() {
        return this.key;
    }

    public final Object getValue() {
        return this.value;
    }

    public final Object setValue(Object newValue) {
        return owner.put(key, newValue);
    }
}
