/*
 * Action that forwards each activation to the zoomOut method of the frame's view panel. The frame
 * reference is kept only for that purpose.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.LocalizedAction;

import java.awt.event.ActionEvent;

/**
 * Action that zooms out.
 */
final class ZoomOutAction2
    extends LocalizedAction
{
    //================================================================ Members

    private DxfFrameSwing frame;

    //================================================================ Constructor

    ZoomOutAction2(DxfFrameSwing frame, String s)
    {
        super(s);
        this.frame = frame;
    }

    //================================================================ Delegations

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // viewPanel is read on every call, so the zoom applies to whatever panel the frame holds
        // at that moment.
        frame.viewPanel.zoomOut();
    }

    //================================================================ Java API

    @Override
    protected final Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    //================================================================
}
