package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.tree.TreeNode;

import unnamed.Predicate;

/**
 * An action that searches the next occurrence of the current search.
 */
public final class TypeSearchAgainAction extends ResourcedAction {
    /**
     * Constructor
     *
     * @param owner the structure panel
     */
    TypeSearchAgainAction(StructureTreePanel owner) {
        super("miTypeSearchAgain");
        this.owner = owner;
        // Stays disabled until setSearch supplies a matcher.
        this.setEnabled(false);
    }

    /**
     * Set the search parameters for this action.
     *
     * @param type the type name we're looking for
     * @param nm   the node matcher to use for the search
     */
    public final void setSearch(String type, Predicate nm) {
        // If either argument is null both are cleared, so typeName and matcher are either both set
        // or both null, and the action is enabled only while they are set.
        if (type == null || nm == null) {
            this.typeName = null;
            this.matcher = null;
            // Refresh the name of the search
            putValue("i18n.Name", super.getValue("i18n.Name"));
        } else {
            // Re-putting the i18n name reformats Action.NAME with the new type name, so the menu
            // text follows the current search.
            this.typeName = type;
            this.matcher = nm;
            // Refresh the name of the search
            putValue("i18n.Name", super.getValue("i18n.Name"));
        }
        setEnabled(this.matcher != null);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Search again with the current matcher
        final TreeNode found;
        if ((found = StructureTreePanel.findNextNode(owner, matcher)) == null) {
            Debug.error("Cannot find node of type '%0'!", typeName);
            return;
        }

        owner.select(((DxfTreeNode)found).getBlock());
    }

    @Override
    public final void putValue(String s, Object obj) {
        super.putValue(s, obj);
        if ("i18n.Name".equals(s)) {
            // The i18n.Name value is a format pattern; Action.NAME receives it with the type name
            // filled in, or "???" while no search is set.
            final String fmt = obj.toString();
            s = Action.NAME;
            obj = I18n.format(super.getLocale(),fmt,typeName != null ? typeName : "???");
            super.putValue(s, obj);
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return (TypeSearchAgainAction) super.clone();
    }

    //
    // Implementation
    //

    /** The owning panel */
    private StructureTreePanel owner;

    /** The matcher */
    private Predicate matcher;

    /** The type name to look for */
    private String typeName;
}
