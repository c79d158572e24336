/*
 * A toolbar action that calls zoomOut on the view when triggered; it starts disabled and then
 * follows only the view's undo state, through onUndoStateChanged.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import unnamed.DrawingView;

// *-------------------------------------------------------*
//   ResetViewAction
// *-------------------------------------------------------*

final class ResetViewAction extends ToolBase
{
  ResetViewAction(ViewStateFactory fac, DrawingView view, long mask, String id)
  {
    super(view, 1099511627776L, id);
    setEnabled(false);
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    this.view.zoomOut();
  }

  @Override
  public final void onUndoStateChanged(boolean canUndo)
  {
    setEnabled(canUndo);
  }

  @Override
  protected final Object clone()
      throws CloneNotSupportedException
  {
    return super.clone();
  }
}
