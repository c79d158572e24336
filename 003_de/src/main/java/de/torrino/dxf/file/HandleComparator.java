/*
 * Orders DXF objects by comparing their handles; both arguments must be DxfObjectBase instances.
 */
package de.torrino.dxf.file;

import java.util.Comparator;

final class HandleComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        final DxfObjectBase s1 = (DxfObjectBase) o1;
        final DxfObjectBase s2 = (DxfObjectBase) o2;
        return s1.getHandle2().compareTo(s2.getHandle2());
    }
}
