/*
 * Orders BlockNode2 instances by the handle of their blocks, ascending, so that BlocksNode can
 * sort its children. Arguments of any other type fail the cast.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;

import java.util.Comparator;

/**
 * {@link java.util.Comparator Comparator} zum Vergleich von Blöcken.
 *
 */
final class BlockOrderComparator implements Comparator {
    @Override
    public final int compare(final Object o1, final Object o2) {
        final BlockNode2 e1 = (BlockNode2) o1;
        final BlockNode2 e2 = (BlockNode2) o2;
        final DxfObjectBase b1 = e1.getBlock();
        final DxfObjectBase b2 = e2.getBlock();
        assert b1 != null && b2 != null;
        // Handles 5 and 9 give -4, which puts the first block ahead of the second.
        return b1.getHandle() - b2.getHandle();
    }
}
