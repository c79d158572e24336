/*
 * Makes the Reference that WeakValueMap stores for each value.
 */
package unnamed;

import java.lang.ref.Reference;

public interface ReferenceFactory {
    public Reference wrap(Object value);
}
