package de.torrino.dxf.view.swing;

import javax.swing.tree.TreeNode;

import de.torrino.dxf.file.DxfObjectBase;
import unnamed.Predicate;

/**
 * A node matcher that matches nodes with a particular type.
 */
final class TypeNodeMatcher implements Predicate {
    /**
     * Constructor
     *
     * @param action the action
     */
    TypeNodeMatcher(FindTypeAction action) {
        this.action = action;
    }

    @Override
    public final boolean test(Object node) {
        final TreeNode treeNode = (TreeNode) node;
        // Nodes other than TreeItem never match, which keeps the cast below from failing.
        if (!(treeNode instanceof DxfTreeNode)) {
            return false;
        }
        final DxfTreeNode item = (DxfTreeNode) treeNode;
        final DxfObjectBase ent = item.getBlock();
        // Items without an entity never match; the comparison is exact and case-sensitive.
        return ent != null && action.typeName.equals(ent.getTypeName());
    }

    //
    // Implementation
    //

    /** The action the finder is created on behalf of */
    private FindTypeAction action;
}
