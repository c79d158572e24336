/*
 * A drag tool that zooms around the canvas centre. A press records the start point, each drag
 * zooms by the movement since the last event, and the release applies a final step with the
 * advanced flag set.
 */
package de.torrino.dxf.view.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

import unnamed.DrawingView;
import unnamed.Config;

// *-------------------------------------------------------*
//   ZoomTool
// *-------------------------------------------------------*

final class ZoomTool extends PickCursorTool
{
  ZoomTool(ViewStateFactory fac, DrawingView view, long mask, String id)
  {
    super(view, 4L, id);
  }

  @Override
  public final void mousePressed(MouseEvent e)
  {
    cursorSize = e.getX(); dirty = e.getY();
  }

  private void zoom(MouseEvent e, boolean advanced)
  {
    final int newX = e.getX(), newY = e.getY();
    final int deltaX = newX - cursorSize, deltaY = newY - dirty;

    final Dimension dim = this.view.getCanvasSize();
    // The factor is 1.01 to the power of minus the summed x and y movement: 10 pixels right gives
    // about 0.905, 10 pixels left about 1.105, and no movement exactly 1.
    this.view.zoomAt(Math.pow(1.01, -deltaX - deltaY), new Point(dim.width / 2, dim.height / 2), advanced);

    cursorSize = newX; dirty = newY;
    this.view.setReducing(!advanced);
    this.view.refresh(true);
  }

  @Override
  public final void mouseDragged(MouseEvent e)
  {
    zoom(e, false);
  }

  @Override
  public final void mouseReleased(MouseEvent e)
  {
    zoom(e, true);
  }

  @Override
  public final boolean activate()
  {
    if (super.activate()) {
      // Uses a cursor built from the tool's icon and label when custom cursors are on, and the
      // crosshair otherwise.
      this.view.setCursor(
          ViewStateFactory.useCustomCursors ?
          Config.createCustomCursor(
              (Icon) getValue("ACTIVE_ICON"),
              Color.black,
              (String) getValue("LABEL_TEXT"),
              DrawingView.crosshairCursor) :
          DrawingView.crosshairCursor);
      return true;
    }
    return false;
  }

  public final boolean isSticky()
  {
    return false;
  }
}
