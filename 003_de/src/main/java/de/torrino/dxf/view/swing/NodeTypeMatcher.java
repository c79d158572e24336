/*
 * True only for a DxfTreeNode whose object's type name equals the owning action's actionName;
 * other nodes and nodes with no object give false. Any argument that is not a TreeNode makes the
 * cast throw.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;

import javax.swing.tree.TreeNode;

import unnamed.Predicate;

final class NodeTypeMatcher implements Predicate {
    private FindNodeAction action;

    NodeTypeMatcher(FindNodeAction action) {
        this.action = action;
    }


    @Override
    public final boolean test(Object node) {
        final TreeNode treeNode = (TreeNode) node;
        if (treeNode instanceof DxfTreeNode) {
            final DxfTreeNode dxfTreeNode = (DxfTreeNode) treeNode;
            final DxfObjectBase block = dxfTreeNode.getBlock();
            if (block != null) {
                return action.actionName.equals(block.getTypeName());
            }
        }
        return false;
    }
}
