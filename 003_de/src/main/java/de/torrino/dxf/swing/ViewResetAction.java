package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.LocalizedAction;

import java.awt.event.ActionEvent;

import unnamed.CanvasView;

/**
 * Resets the view.
 */
final class ViewResetAction
    extends LocalizedAction
{
    //================================================================ Members

    private DxfFrameSwing frame;

    //================================================================ Constructor

    ViewResetAction(DxfFrameSwing frame, String s)
    {
        super(s);
        this.frame = frame;
    }

    //================================================================ Delegations

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Brings the current drawing back to its initial view, zoom mode 0, as the applet's reset
        // does; nothing happens while no drawing is open.
        final CanvasView view = frame.viewPanel.getCurrentModel();
        if (view != null) {
            view.getCanvas().setZoomMode(0);
        }
    }

    //================================================================ Java API

    @Override
    protected final Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    //================================================================
}
