package de.torrino.dxf.view.swing;

import java.util.Collection;

import unnamed.Icons;

/**
 * Model for a search tool bar.
 *
 * @see SearchToolBar
 */
public interface SearchToolBarModel extends Icons {

    /**
     * Items may be null (a separator), JComponent, ToolBarControl, Action, or any other object
     * shown as a label.
     */
    Collection getLeadingItems();

    Collection getSearchItems();

    Collection getMiddleItems();

    Collection getTrailingItems();

    Collection getExtraItems();
}
