package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.LocalizedAction;

import java.awt.event.ActionEvent;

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
        // Delegates to the frame with argument 0. The action keeps no view state of its own, so
        // each invocation acts on the frame's current view.
        frame.resetView(0);
    }

    //================================================================ Java API

    @Override
    protected final Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    //================================================================
}
