/*
 * Action whose handler ignores the event and only calls the frame's exportPreferences, leaving all
 * of that work to the frame.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.LocalizedAction;

import java.awt.event.ActionEvent;

/**
 * Action that exports the preferences.
 */
final class RunCommandAction
    extends LocalizedAction
{
    //================================================================ Members

    private DxfFrameSwing frame;

    //================================================================ Constructors

    RunCommandAction(DxfFrameSwing frame, String s)
    {
        super(s);
        this.frame = frame;
    }

    //================================================================ Delegations

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        frame.exportPreferences();
    }

    //================================================================ Java API

    @Override
    public final Object clone() throws CloneNotSupportedException
    {
        // The cast only narrows the static type, so the clone is still a RunCommandAction.
        return (LocalizedAction)super.clone();
    }

    //================================================================
}
