/*
 * Toolbar action that resets the view through DrawingView.reset; the constructor passes a fixed id
 * up to AbstractToolAction.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import unnamed.DrawingView;

final class ZoomAllAction extends AbstractToolAction
{
    ZoomAllAction(ViewStateFactory parent, DrawingView view, long id, String name)
    {
        super(view, 0x1000000000000L, name);
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent)
    {
        view.reset();
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
