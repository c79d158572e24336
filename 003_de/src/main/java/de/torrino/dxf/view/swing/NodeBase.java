/*
 * Base for childless nodes of the DXF structure tree: each child query is fixed to the empty
 * answer and made final, so subclasses add only their data.
 */
package de.torrino.dxf.view.swing;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * A node of the DXF structure tree without children.
 */
abstract class NodeBase extends DelegatingNode {

    protected NodeBase(final DxfTreeNode parent) {
        super(parent);
    }

    @Override
    public final TreeNode getChildAt(int childIndex) {
        // With a child count of 0 no index is valid, so every call throws.
        throw new ArrayIndexOutOfBoundsException(childIndex);
    }

    @Override
    public final int getChildCount() {
        return 0;
    }

    @Override
    public final int getIndex(TreeNode node) {
        // -1 is the TreeNode answer for a node that is not a child here.
        return -1;
    }

    @Override
    public final boolean getAllowsChildren() {
        // A tree model that asks allowsChildren also draws these as leaves.
        return false;
    }

    @Override
    public final boolean isLeaf() {
        return true;
    }

    @Override
    public final Enumeration children() {
        return Collections.emptyEnumeration();
    }
}
