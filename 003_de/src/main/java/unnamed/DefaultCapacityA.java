/*
 * Stateless LayoutMode; the no-argument form passes 10, which the empty constructor does not
 * store.
 */
package unnamed;

import de.torrino.dxf.file.LayoutMode;

public final class DefaultCapacityA implements LayoutMode {

    public DefaultCapacityA(int initialCapacity) {
    }

    public DefaultCapacityA() {
        this(10);
    }
}
