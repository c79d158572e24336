/*
 * An action that exports the current drawing as Postscript. It asks for output settings in a
 * dialog, opens either a file or the standard input of an external command, and paints into a
 * paper drawer from createPaperDrawer on a low-priority background thread. A callback then closes
 * the drawer and the stream and reports any failure. A wait cursor is shown from the start, and
 * each early return puts the default cursor back.
 */
package unnamed;

import de.torrino.dxf.model.standard.drawer.ClippingShapeDrawerWrapper;
import de.torrino.dxf.model.standard.drawer.export.AbstractPaperDrawer;
import de.torrino.dxf.swing.VectorSaveHelper;
import de.torrino.dxf.swing.dialogs.PostscriptOutputInfo;
import de.torrino.dxf.swing.dialogs.SavePostscriptDialog;
import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;
import unnamed.Callback;
import unnamed.Worker;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Action: save as Postscript.
 *
 */
public abstract class SavePostscriptAction extends ResourcedAction
        implements Localizable
{
    /**
     * Supplies the parent frame, preferences, painter, aspect ratio and progress display that
     * actionPerformed uses.
     */
    final VectorSaveHelper helper;
    private final boolean colorOutput;
    private final String dialogTitle;

    /**
     * resourcePrefix and the locale go to ResourcedAction, while dialogTitle and colorOutput are
     * handed to the settings dialog.
     */
    protected SavePostscriptAction(final String resourcePrefix, final String dialogTitle, final boolean colorOutput,
                                   final VectorSaveHelper helper, final Locale loc)
    {
        super(resourcePrefix, loc);
        this.helper = helper;
        this.colorOutput = colorOutput;
        this.dialogTitle = dialogTitle;
    }

    @SuppressWarnings({"FinalizeDoesntCallSuperFinalize"})
    protected void finalize()
    {
        // Unregisters the action from I18n localization changes when it is collected.
        I18n.removeLocalizationChangeListener(this);
    }

    public void actionPerformed(final ActionEvent e)
    {
        final Frame parentFrame = helper.getDialogParentFrame();
        parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The dialog's settings start from the stored preferences, with the view's painter and
        // aspect ratio added.
        final PostscriptOutputInfo outputInfo = new PostscriptOutputInfo(helper.getPreferences());
        outputInfo.setTemporaryPainter(helper.getTemporaryPainter());
        outputInfo.setAspectRatio(helper.getViewAspectRatio());

        final SavePostscriptDialog sPDialog = new SavePostscriptDialog(parentFrame, outputInfo,
                dialogTitle, colorOutput, helper.getPreferences());
        sPDialog.show();
        final PostscriptOutputInfo result = sPDialog.getOutputInfo();
        // A null result skips all output; only the cursor reset at the end still runs.
        if (result != null)
        {
            // Settings are stored before output starts, so they persist even if opening the target
            // fails.
            result.savePreferences(helper.getPreferences());
            // ok, let's print...
            final OutputStream outputStream;
            if (result.isRunningCommand())
            {
                final Process cmd;
                try
                {
                    // The command's process input receives the output; any failure to start the
                    // command is reported with its path and ends the action.
                    cmd = Runtime.getRuntime().exec(result.getCommandPath());
                    outputStream = cmd.getOutputStream();
                }
                catch (Exception ex)
                {
                    JOptionPane.showMessageDialog(parentFrame,
                                                  I18n.format("err!noExec", result.getCommandPath(), getLocale()));
                    parentFrame.setCursor(Cursor.getDefaultCursor());
                    return;
                }
            }
            else
            {
                final File outputFile = new File(result.getOutputPath());
                // An existing file is written only after the user confirms overwriting it;
                // declining ends the action without output.
                if (! outputFile.exists() ||
                    JOptionPane.showConfirmDialog(parentFrame,
                                                  I18n.format("msgAskFileOverwrite", new String[] { result.getOutputPath() }, null),
                                                  I18n.getString("diaOverwrite", null), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                {
                    try
                    {
                        outputStream = new FileOutputStream(outputFile);
                    }
                    catch (IOException ioEx)
                    {
                        JOptionPane.showMessageDialog(parentFrame,
                                                      I18n.format("err!openFile", result.getOutputPath(), getLocale()));
                        parentFrame.setCursor(Cursor.getDefaultCursor());
                        return;
                    }
                }
                else
                {
                    // cancelled overwrite
                    parentFrame.setCursor(Cursor.getDefaultCursor());
                    return;
                }
            }

            final AbstractPaperDrawer paperDrawer = createPaperDrawer(outputStream, result);

            // The painter draws into the paper drawer through a clipping wrapper bounded to the
            // drawer's width and height, and passes on the monochrome choice.
            final Worker w = new Worker()
                    {
                        protected final void doWork()
                                throws Exception
                        {
                            result.getTemporaryPainter().paintTemporary(new ClippingShapeDrawerWrapper(paperDrawer,
                                                                                                       0, 0, paperDrawer.getDrawWidth(), paperDrawer.getDrawHeight()),
                                                                       paperDrawer.getDrawWidth(), paperDrawer.getDrawHeight(), result.isMonochrome(), 0,
                                                                       helper.getProgressShower());
                        }
                    };
            // The callback is added before the thread starts, so it is already in place however
            // soon the work ends. It resets the progress display, destroys the drawer and closes
            // the stream, then shows any failure that the worker rethrows.
            w.addListener(new Callback()
                    {
                        public final void call(final Worker w)
                        {
                            helper.getProgressShower().showProgress(0);
                            paperDrawer.destroy();
                            try
                            {
                                // Close errors are ignored so that a failure from painting is
                                // still reported.
                                outputStream.close();
                            }
                            catch (IOException ignore)
                            {
                                // ohne Belang
                            }
                            try
                            {
                                w.rethrowFailure();
                            }
                            catch (Throwable th)
                            {
                                JOptionPane.showMessageDialog(helper.getDialogParentFrame(), th.getMessage(),
                                                              I18n.getString("diaError", null), JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    });
            final Thread t = new Thread(w);
            // The export runs at the lowest thread priority.
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        }
        // The cursor returns to the default as soon as the work has been started, not when it
        // ends.
        helper.getDialogParentFrame().setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Subclasses supply the paper drawer that writes to out with the chosen settings.
     */
    protected abstract AbstractPaperDrawer createPaperDrawer(final OutputStream out, final PostscriptOutputInfo outputInfo);
}
