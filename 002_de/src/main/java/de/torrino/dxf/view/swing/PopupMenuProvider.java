package de.torrino.dxf.view.swing;

import javax.swing.JPopupMenu;

/**
 * Method specification for the provider of a popup menu.
 */
public interface PopupMenuProvider
{

  /**
   * Creates a JPopupMenu.
   * @return the created menu component
   */
  public JPopupMenu createPopupMenu();
}
