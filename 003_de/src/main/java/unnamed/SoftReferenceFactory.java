/*
 * Wraps each value in a new SoftReference; SoftCache hands this factory to WeakValueMap.
 */
package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

/**
 * Produces {@link SoftReference}s.
 */
final class SoftReferenceFactory implements ReferenceFactory {
    @Override
    public final Reference wrap(Object value) {
        return new SoftReference(value);
    }
}
