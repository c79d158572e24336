/*
 * A toolbar action that, on every trigger, starts a new RotationAnimation turning the view by a
 * quarter turn (0.5 π radians).
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import unnamed.RotationAnimation;
import unnamed.DrawingView;

// *-------------------------------------------------------*
//   RotateAction
// *-------------------------------------------------------*

final class RotateAction extends AbstractToolAction
{
  RotateAction(ViewStateFactory fac, DrawingView view, long mask, String id)
  {
    super(view, 4398046511104L, id);
  }

  @Override
  public final void actionPerformed(ActionEvent actionEvent)
  {
    new RotationAnimation(view, 0.5 * Math.PI).start();
  }

  @Override
  protected final Object clone()
      throws CloneNotSupportedException
  {
    return super.clone();
  }
}
