/*
 * Completion callback for an export worker. It resets the progress display, makes one last
 * renderOnce call on the renderer and closes the output stream it was handed. It then shows any
 * failure rethrown by the worker in an error dialog. The owning ExportAction is kept only to reach
 * the frame's progress listener through its context.
 */
package de.torrino.dxf.swing;

import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.awt.Frame;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JOptionPane;

import unnamed.Callback;
import unnamed.PageRenderer;
import unnamed.Worker;

/**
 * Cleans up after an export has finished.
 */
class ExportFinishListener
    implements Callback
{
    //================================================================ Members
    private PageRenderer exporter;
    private OutputStream output;
    private Frame frame;
    private ExportAction owner;

    //================================================================ Constructors
    ExportFinishListener(ExportAction owner, PageRenderer exporter, OutputStream output, Frame frame)
    {
        this.owner = owner;
        this.exporter = exporter;
        this.output = output;
        this.frame = frame;
    }

    //================================================================ Delegations
    @Override
    public final void call(final Worker worker)
    {
        // The progress listener is optional; when present it is set back to 0.0.
        if (owner.context.getProgressShower() != null)
        {
            owner.context.getProgressShower().setProgress(0.0);
        }
        exporter.renderOnce();
        // close output
        try
        {
            // A failure while closing is only logged, so the worker's own failure is still checked
            // and reported afterwards.
            output.close();
        }
        catch (IOException e)
        {
            Debug.error(e);
        }
        // Any throwable raised by rethrowFailure is shown with its message in an error dialog
        // parented to the export frame, which may be null.
        try
        {
            // bubble up
            worker.rethrowFailure();
        }
        catch (Throwable t)
        {
            JOptionPane.showMessageDialog(frame, t.getMessage(),
                    I18n.getString("diaError", null), JOptionPane.ERROR_MESSAGE);
        }
    }

    //================================================================
}
