package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.tree.TreeNode;

import unnamed.Predicate;

/**
 * Action which repeats the last search for a node type.
 * It stays disabled as long as no search is set.
 */
public final class FindAgainAction extends ResourcedAction {
    private Predicate searchMatcher;
    private String searchText;
    private StructureTreePanel treeView;

    /**
     * Constructs the action.
     *
     * @param tree  the tree panel
     */
    FindAgainAction(StructureTreePanel tree) {
        super("miTypeSearchAgain");
        this.treeView = tree;

        setEnabled(false);
    }

    /**
     * A null name or a null matcher clears the search and disables the action. Otherwise both are
     * stored and the action becomes enabled.
     */
    public final void setSearch(String name, Predicate matcher) {
        if ((name == null) || (matcher == null)) {
            searchText = null;
            searchMatcher = null;
        } else {
            searchText = name;
            searchMatcher = matcher;
        }

        // re-apply the name so it shows the new search text
        putValue("i18n.Name", getValue("i18n.Name"));

        setEnabled(searchMatcher != null);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        final TreeNode found = StructureTreePanel.findNextNode(treeView, searchMatcher);

        // failed to find it!
        if (found == null) {
            Debug.error("Cannot find node of type '%0'!", searchText);
            return;
        }

        treeView.select(((DxfTreeNode) found).getBlock());
    }

    /**
     * Storing "i18n.Name" also derives the visible NAME by formatting the stored pattern with the
     * current search text. The raw pattern stays under its own key, so setSearch can re-apply it.
     */
    @Override
    public final void putValue(String key, Object newValue) {
        super.putValue(key, newValue);
        if ("i18n.Name".equals(key)) {
            final String pattern = newValue.toString();
            // Placeholder shown while no search text is set.
            final String searchedFor = (searchText != null) ? searchText : "???";
            newValue = I18n.format(getLocale(), pattern, searchedFor);
            super.putValue(Action.NAME, newValue);
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return (FindAgainAction) super.clone();
    }
}
