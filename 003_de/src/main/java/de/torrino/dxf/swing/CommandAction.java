/*
 * Action whose handler ignores the event and hands all work to the frame's openFiles method, which
 * chooses and loads the files.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.LocalizedAction;

import java.awt.event.ActionEvent;

/**
 * Action for opening a new document of the main frame.
 */
final class CommandAction
    extends LocalizedAction
{
    //================================================================ Members

    private DxfFrameSwing frame;

    //================================================================ Constructor

    CommandAction(DxfFrameSwing frame, String s)
    {
        super(s);
        this.frame = frame;
    }

    //================================================================ Delegations

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Nothing is checked here, so whatever openFiles does for an empty or cancelled choice
        // applies unchanged.
        frame.openFiles();
    }

    //================================================================ Java API

    @Override
    protected final Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    //================================================================
}
