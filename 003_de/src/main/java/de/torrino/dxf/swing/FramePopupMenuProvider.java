/*
 * Supplies the same popup menu, the one passed in at construction, for every mouse event, whatever
 * the event is.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.PopupMenuProvider;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class FramePopupMenuProvider implements PopupMenuProvider {
  private JPopupMenu menu;

  FramePopupMenuProvider(DxfFrameSwing frame, JPopupMenu menu) {
    super();
    this.menu = menu;
  }

  @Override
  public final JPopupMenu getPopupMenu(MouseEvent event) {
    return menu;
  }
}
