package unnamed;

/**
 * A {@link Map} implementation in which values are stored using
 * {@link SoftReference}s.
 */
public final class SoftCache extends WeakValueMap {

    /**
     * Creates a new empty {@link Map map}.
     */
    public SoftCache() {
        // Only the reference kind differs; the map behaviour is inherited from WeakValueMap.
        super(new SoftReferenceFactory());
    }
}
