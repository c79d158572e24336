/*
 * Hovering over a close button toggles its highlight, and a click removes the tab whose tab
 * component panel holds the button.
 */
package de.torrino.gimmicks.swing;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Highlights a {@link CloseTabButton} under the mouse, and closes its tab when it is clicked.
 */
final class CloseTabListener extends MouseAdapter {

  @Override
  public void mouseEntered(final MouseEvent e) {
    ((CloseTabButton) e.getComponent()).setHovered(true);
  }

  @Override
  public void mouseExited(final MouseEvent e) {
    ((CloseTabButton) e.getComponent()).setHovered(false);
  }

  @Override
  public void mouseClicked(final MouseEvent e) {
    final Component parent = e.getComponent().getParent();
    // A button that is not inside a TabComponentPanel, or whose panel the pane no longer holds
    // (index -1), closes nothing.
    if (parent instanceof TabComponentPanel) {
      final ClosableTabbedPane pane = ((TabComponentPanel) parent).pane;
      final int index = pane.indexOfTabComponent(parent);
      if (index >= 0) {
        pane.removeTabAt(index);
      }
    }
  }
}
