/*
 * Stateless LayoutMode; the no-argument form passes 10, which the empty constructor does not
 * store.
 */
package unnamed;

import de.torrino.dxf.file.LayoutMode;

public final class DefaultCapacityB implements LayoutMode {

    public DefaultCapacityB(int i) {
    }

    public DefaultCapacityB() {
        this(10);
    }
}
