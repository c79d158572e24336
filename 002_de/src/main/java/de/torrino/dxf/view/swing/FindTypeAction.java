package de.torrino.dxf.view.swing;

import de.torrino.util.debug.Debug;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreeNode;

import unnamed.Predicate;

/**
 * A &quot;find type&quot; action that searches for the next object in the
 * tree having the specified type.
 */
final class FindTypeAction extends AbstractAction {
    /**
     * Constructor
     *
     * @param dxfStructurePanel the structure panel
     * @param t the type name to look for
     */
    public FindTypeAction(StructureTreePanel dxfStructurePanel, String t) {
        // The type name doubles as the action's display name.
        super(t);
        owner = dxfStructurePanel;
        this.typeName = t;
    }

    @Override
    public final void actionPerformed (ActionEvent e) {
        // Establish a search for this type name and search
        owner.treeMenuItem.setSearch(typeName, matcher);
        // The matcher is handed to the search-again action before searching, so "search again"
        // repeats this type even when this first search finds nothing.
        final TreeNode found;
        if ((found = StructureTreePanel.findNextNode(owner, matcher)) == null) {
            Debug.error("Cannot find node of type '%0'!", typeName);
            return;
        }

        // TypeNodeMatcher matches only DxfTreeNode nodes, so a node found with it is expected to be
        // one.
        owner.select(((DxfTreeNode)found).getBlock());
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return (FindTypeAction) super.clone();
    }

    //
    // Implementation
    //

    /** The matcher */
    final private Predicate matcher = new TypeNodeMatcher(this);

    /** The type name to look for */
    final String typeName;

    private StructureTreePanel owner;
}
