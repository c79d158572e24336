/*
 * Supplies the item groups that ActionToolBar's constructor adds in order: leading, navigation,
 * view, edit, trailing.
 */
package de.torrino.dxf.view.swing;

import java.util.Collection;

import unnamed.Icons;

/**
 * Provides collections of toolbar contents items.
 */
public interface ToolBarContents extends Icons {

  public Collection getLeadingItems();

  public Collection getNavigationItems();

  public Collection getEditItems();

  public Collection getViewItems();

  public Collection getTrailingItems();

}
