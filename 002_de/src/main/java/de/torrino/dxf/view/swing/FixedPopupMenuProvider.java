package de.torrino.dxf.view.swing;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * a PopupMenuProvider that always uses the same menu
 */
final class FixedPopupMenuProvider implements PopupMenuProvider {
  /** the menu to return */
  private JPopupMenu menu;

  FixedPopupMenuProvider(final StructureTreePanel panel, final JPopupMenu menu) {
    this.menu = menu;
  }

  @Override
  public final JPopupMenu getPopupMenu(MouseEvent event) {
    // The same menu instance is returned on every call, so every popup shares its items.
    return menu;
  }
}
