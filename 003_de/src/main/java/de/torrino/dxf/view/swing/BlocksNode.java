/*
 * Tree node that lists the block definitions of a BlocksSection as BlockNode2 children. The
 * constructor keeps only the blocks the filter accepts and passes the same filter on to each child
 * node. It then sorts the kept nodes by block handle. The child array does not change afterwards,
 * so the tree methods only read it.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.BlocksSection;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.PropertyContributor;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

import unnamed.CollectionUtils;
import unnamed.Predicate;

/**
 * Knoten für die Blockdefinitionen einer Zeichnung.
 *
 */
final class BlocksNode extends DelegatingNode {
    private static final Comparator orderComparator = new BlockOrderComparator();

    private final BlocksSection blockTable;
    private final BlockNode2[] children;

    /**
     * Constructor.
     */
    BlocksNode(final DxfTreeNode parent, final BlocksSection dxfFile, final Predicate filter) {
        super(parent);
        this.blockTable = dxfFile;
        final Collection blocks = dxfFile.getBlocks();
        // The array is sized for every block because the filter's verdicts are not known in
        // advance. index counts the accepted blocks and is the next free slot.
        final BlockNode2[] all = new BlockNode2[blocks.size()];

        int index = 0;
        for (final Object block : blocks) {
            final DxfBLOCK b = (DxfBLOCK) block;
            if (filter.test(b)) {
                all[index++] = new BlockNode2(this, b, filter);
            }
        }

        // Drops the unused slots, so getChildCount and getChildAt never see nulls. For example, 5
        // blocks with 3 accepted give a 3-element array.
        children = Arrays.copyOf(all, index);

        // Sorting runs after trimming because the comparator reads both nodes and would fail on an
        // empty slot.
        Arrays.sort(children, orderComparator);
    }

    @Override
    public final PropertyContributor getInfo() {
        return this.blockTable;
    }

    @Override
    public final DxfObjectBase getBlock() {
        // This node groups blocks but is not a block itself, so it reports none.
        return null;
    }

    @Override
    public final TreeNode getChildAt(final int index) {
        return children[index];
    }

    @Override
    public final int getChildCount() {
        return children.length;
    }

    @Override
    public final int getIndex(final TreeNode node) {
        // Compares by identity rather than equals, and returns -1 for a node that is not one of
        // the children.
        for (int i = children.length - 1; i >= 0; --i) {
            if (children[i] == node) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final boolean getAllowsChildren() {
        return true;
    }

    @Override
    public final boolean isLeaf() {
        return false;
    }

    @Override
    public final Enumeration children() {
        return CollectionUtils.toEnumeration(CollectionUtils.listOf(children));
    }

    @Override
    public final String toString() {
        return "BLOCKS";
    }

}
