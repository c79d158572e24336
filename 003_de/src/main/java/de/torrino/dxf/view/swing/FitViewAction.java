/*
 * A toolbar action that calls zoomIn on the view when triggered; it starts disabled and is then
 * switched on or off only by the view's redo state, through onRedoStateChanged.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import unnamed.DrawingView;

// *-------------------------------------------------------*
//   FitViewAction
// *-------------------------------------------------------*

final class FitViewAction extends ToolBase
{
  FitViewAction(ViewStateFactory fac, DrawingView view, long mask, String id)
  {
    super(view, 2199023255552L, id);
    setEnabled(false);
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    this.view.zoomIn();
  }

  @Override
  public final void onRedoStateChanged(boolean canRedo)
  {
    setEnabled(canRedo);
  }

  @Override
  protected final Object clone()
      throws CloneNotSupportedException
  {
    return super.clone();
  }
}
