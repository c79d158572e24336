/*
 * Tree node for one block definition. Its label is the inherited node text followed by the block's
 * name in quotes.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfBLOCK;

import unnamed.Predicate;

/**
 * Baumknoten für einen Block.
 *
 */
final class BlockNode2 extends BlockEntityNode {
    private final String label;

    /**
     * Constructor.
     */
    BlockNode2(final DxfTreeNode parent, final DxfBLOCK block, final Predicate filter) {
        super(parent, block, filter);
        // The label is built once here. If the inherited text were BLOCK and the name Door, the
        // label would read BLOCK "Door".
        label = String.format("%s \"%s\"", super.toString(), block.getName());
    }

    @Override
    public final String toString() {
        return this.label;
    }

}
