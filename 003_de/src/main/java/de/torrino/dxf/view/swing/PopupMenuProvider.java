package de.torrino.dxf.view.swing;

import javax.swing.JPopupMenu;

/**
 * Eine Schnittstelle, die ein Popup-Menu liefert.
 */

public interface PopupMenuProvider
{
  /**
   * Liefert ein Popup-Menu.
   */
  JPopupMenu getPopupMenu();
}
