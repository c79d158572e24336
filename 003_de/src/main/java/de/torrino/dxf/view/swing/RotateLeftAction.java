/*
 * Toolbar action that starts an animated quarter-turn of the view; the constructor passes a fixed
 * id up to AbstractToolAction.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import unnamed.DrawingView;
import unnamed.RotationAnimation;

final class RotateLeftAction extends AbstractToolAction
{
    RotateLeftAction(ViewStateFactory parent, DrawingView view, long id, String name)
    {
        super(view, 0x80000000000L, name);
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent)
    {
        // Rotates by -π/2 radians, a quarter turn in the negative direction.
        new RotationAnimation(view, -Math.PI / 2).start();
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
