/*
 * Action that asks the frame to copy its current view to the clipboard and gives an audible beep
 * when the frame reports failure by returning false.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.LocalizedAction;
import de.torrino.util.debug.Debug;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

/**
 * Copies the view to the clipboard, beeping on failure.
 *
 */
final class CopyViewAction
    extends LocalizedAction
{
    //================================================================ Members

    private DxfFrameSwing frame;

    //================================================================ Constructor

    CopyViewAction(DxfFrameSwing frame, String s)
    {
        super(s);
        this.frame = frame;
    }

    //================================================================ Delegations

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        if (!frame.copyViewToClipboard())
        {
            try
            {
                // The beep is the only failure feedback. If the toolkit throws while beeping, the
                // throwable is only logged as a warning, so a beep failure does not escape the
                // action.
                Toolkit.getDefaultToolkit().beep();
            }
            catch (Throwable t)
            {
                // no chance to do some report
                Debug.warning("No beep: %0", t);
            }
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
