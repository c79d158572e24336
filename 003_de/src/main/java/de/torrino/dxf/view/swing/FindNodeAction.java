/*
 * Searches the structure tree for the next node whose object's type name equals this action's
 * name, and selects that node's object. Before searching, it passes its name and matcher to the
 * panel's treeMenuItem through setSearch so the same search can be repeated. If nothing matches,
 * it logs an error and leaves the selection unchanged.
 */
package de.torrino.dxf.view.swing;

import de.torrino.util.debug.Debug;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreeNode;

import unnamed.Predicate;

/**
 * This action finds a tree node by its type.
 */
final class FindNodeAction extends AbstractAction {
    final String actionName;
    private final Predicate matcher = new NodeTypeMatcher(this);

    private StructureTreePanel treeView;

    public FindNodeAction(StructureTreePanel tree, String s) {
        super(s);
        this.treeView = tree;
        this.actionName = s;
    }


    @Override
    public final void actionPerformed(ActionEvent e) {
        treeView.treeMenuItem.setSearch(actionName, matcher);

        final TreeNode found = StructureTreePanel.findNextNode(treeView, matcher);

        if (found == null) {
            Debug.error("Cannot find node of type '%0'!", actionName);
            return;
        }

        treeView.select(((DxfTreeNode) found).getBlock());
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return (FindNodeAction) super.clone();
    }
}
