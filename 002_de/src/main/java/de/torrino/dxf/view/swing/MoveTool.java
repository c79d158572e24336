package de.torrino.dxf.view.swing;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import unnamed.Viewer;

/**
 * Move tool class.
 */
final class MoveTool extends DragTool {

  private Cursor savedCursor = null;

  /**
   * Class constructor.
   * @param toolFactory tool factory, not used.
   * @param mode viewer of this tool.
   * @param optionMask options mask, not used.
   * @param startCursor initial cursor.
   */
  MoveTool(DefaultToolFactory toolFactory, Viewer mode, long optionMask, String startCursor) {
    // toolFactory and optionMask are ignored. The mask passed to DragTool is fixed.
    super(mode, 16L, startCursor);
  }

  /**
   * Mouse pressed event handler.
   *
   * @param mevt
   *     mouse event
   */
  @Override
  public final void mousePressed(MouseEvent mevt) {
    // The cursor is saved so that release can restore it.
    savedCursor = viewer.getViewCursor();
    viewer.setViewCursor(Viewer.MOVE_CURSOR);
    startX = mevt.getX();
    startY = mevt.getY();
  }

  /**
   * Dragged event handler.
   *
   * @param mevt
   *     mouse event
   */
  @Override
  public final void mouseDragged(MouseEvent mevt) {
    int newx = mevt.getX(), newy = mevt.getY();
    // clean is false only for real drag events. A release routed through here therefore does a
    // final clean move and leaves drag mode.
    boolean clean = mevt.getID() != MouseEvent.MOUSE_DRAGGED;
    viewer.setDragMode(! clean);
    viewer.moveView(newx - startX, newy - startY, clean);
    // Moves are incremental. For example, a press at x=10 and drags to 15 and then 18 move the
    // view by 5 and then by 3.
    startX = newx;
    startY = newy;
  }

  /**
   * Mouse-released event handler.
   *
   * @param mevt
   *     mouse event
   */
  @Override
  public final void mouseReleased(MouseEvent mevt) {
    mouseDragged(mevt);
    // The cursor is restored only once. If a release arrives without a press, savedCursor is null
    // and the cursor is not touched.
    if (savedCursor != null) {
      viewer.setViewCursor(savedCursor);
      savedCursor = null;
    }
  }

  @Override
  public final boolean begin() {
    if (super.begin()) {
      viewer.showInfo("msgMoveInfo");
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public final boolean isRepeating() {
    return false;
  }

}
