/*
 * A drag tool that pans the view. A press saves the current cursor, shows the hand cursor and
 * records the start point. Each drag scrolls by the movement since the last event, and the release
 * makes a final scroll and restores the cursor.
 */
package de.torrino.dxf.view.swing;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import unnamed.DrawingView;

// *-------------------------------------------------------*
//   MoveTool
// *-------------------------------------------------------*

final class MoveTool extends PickCursorTool
{
  private Cursor savedCursor = null;

  MoveTool(ViewStateFactory fac, DrawingView view, long mask, String id)
  {
    super(view, 16L, id);
  }

  @Override
  public final void mousePressed(MouseEvent e)
  {
    savedCursor = this.view.getCursor();
    this.view.setCursor(DrawingView.handCursor);
    cursorSize = e.getX(); dirty = e.getY();
  }

  @Override
  public final void mouseDragged(MouseEvent e)
  {
    final int newX = e.getX(), newY = e.getY();
    // Only a true drag event scrolls without delay and with reducing on; the release event that
    // mouseReleased forwards scrolls delayed, with reducing off.
    final boolean delayedMove = e.getID() != MouseEvent.MOUSE_DRAGGED;

    this.view.setReducing(!delayedMove);
    // A press at (100, 50) followed by a drag to (110, 45) scrolls by (10, -5).
    this.view.scrollBy(newX - cursorSize, newY - dirty, delayedMove);

    cursorSize = newX; dirty = newY;
  }

  @Override
  public final void mouseReleased(MouseEvent e)
  {
    mouseDragged(e);
    if (savedCursor != null) {
      this.view.setCursor(savedCursor);
      savedCursor = null;
    }
  }

  @Override
  public final boolean activate()
  {
    if (super.activate()) {
      this.view.setText("msgMoveInfo");
      return true;
    }
    return false;

  }

  public final boolean isSticky()
  {
    return false;
  }
}
