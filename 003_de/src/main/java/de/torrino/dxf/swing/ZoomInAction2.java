/*
 * Action that forwards each activation to the zoomIn method of the frame's view panel. The frame
 * reference is kept only for that purpose.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.LocalizedAction;

import java.awt.event.ActionEvent;

/**
 * Action that zooms in.
 */
final class ZoomInAction2
    extends LocalizedAction
{
    //================================================================ Members

    private DxfFrameSwing frame;

    //================================================================ Constructor

    ZoomInAction2(DxfFrameSwing frame, String s)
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
        frame.viewPanel.zoomIn();
    }

    //================================================================ Java API

    @Override
    protected final Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    //================================================================
}
