/*
 * Base for actions that export the drawing to a page description, written either to a file or to
 * the standard input of an external command. On activation it shows a wait cursor and builds
 * PsoutSettings from the frame's preferences, painter and view aspect ratio, then lets the user
 * edit them in a PsOutputDialog. If the dialog returns settings, they are saved, an output stream
 * is opened and a subclass-made PageRenderer is driven by an ExportTask on a low-priority thread.
 * An ExportFinishListener then finishes the renderer, closes the stream and reports failures, so
 * the stream belongs to it once the worker starts.
 */
package de.torrino.dxf.swing;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import javax.swing.JOptionPane;

import de.torrino.dxf.swing.dialogs.PsOutputDialog;
import de.torrino.dxf.swing.dialogs.PsoutSettings;
import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.i18n.I18n;
import unnamed.PageRenderer;
import unnamed.Worker;

/**
 * Action for exporting to a page description.
 *
 */
abstract class ExportAction
    extends ResourcedAction
{
    //================================================================ Members

    final FrameAccess context;

    // Members used for dialog
    private final boolean confirmOverwrite;
    /**
     * The title and help key are only handed to the PsOutputDialog. confirmOverwrite is passed to
     * the same dialog.
     */
    private final String dialogTitle;
    private final String helpKey;

    //================================================================ Constructors

    protected ExportAction(final String label, final String dialogTitle, final String helpKey, final boolean confirmOverwrite,
                           final FrameAccess context, final Locale locale)
        {
            super(label, locale);
            this.context = context;
            this.confirmOverwrite = confirmOverwrite;
            this.dialogTitle = dialogTitle;
            this.helpKey = helpKey;
        }

    //================================================================ Delegations

    /**
     * Creates an exporter for the output.
     *
     * @param output the output of the exporter
     * @param settings the settings to use
     * @return The exporter.
     */
    protected abstract PageRenderer createExporter(OutputStream output, PsoutSettings settings);

    //================================================================ Actions

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // change cursor
        final Frame frame = context.getDialogParentFrame();
        // The parent frame may be null, so every cursor change in this method is guarded the same
        // way.
        if (frame != null)
        {
            frame.setCursor(Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
        }

        // using PSOUT settings
        final PsoutSettings pSettings = new PsoutSettings(context.getPreferences());
        // The painter and aspect ratio are taken at activation time, so the export reflects the
        // view as it is when the action fires.
        pSettings.setPainter(context.getTemporaryPainter());
        pSettings.setAspectRatio(context.getViewAspectRatio());

        // try export
        final PsOutputDialog dialog = new PsOutputDialog(frame, pSettings, dialogTitle,
                confirmOverwrite, context.getPreferences(), helpKey);
        dialog.setVisible(true);

        Process process = null;
        // Settings are read after setVisible returns. A null result skips the export, and only the
        // cursor is restored.
        if (dialog.getSettings() != null)
        {
            // export might have been started
            final PsoutSettings settings = dialog.getSettings();
            // The settings are saved before any output is opened, so the chosen values persist
            // even when starting the command or opening the file fails.
            settings.save(context.getPreferences());
            final OutputStream output;
            // In command mode the exporter writes into the started process's standard input
            // instead of a file.
            if (settings.isUseCommand())
            {
                try
                {
                    // handle command line
                    process = Runtime.getRuntime().exec(settings.getCommand());
                    output = process.getOutputStream();
                }
                catch (Exception ee)
                {
                    // Any failure to start the command is reported with the command text. The
                    // cursor is then restored and the method returns before any worker exists.
                    JOptionPane.showMessageDialog(frame, I18n.format("err!noExec",
                            settings.getCommand(), getLocale()));
                    if (frame != null) frame.setCursor(Cursor.getDefaultCursor ());
                    return;
                }
            }
            else
            {
                final File file = new File(settings.getFile());
                // This question is asked whenever the file exists, whatever confirmOverwrite was
                // given to the dialog. Any answer other than Yes, including closing the question,
                // aborts the export.
                if (file.exists() &&
                    JOptionPane.showConfirmDialog(frame, I18n.format("msgAskFileOverwrite", settings.getFile()),
                            I18n.getString("diaOverwrite", null), JOptionPane.YES_NO_OPTION)
                        != JOptionPane.YES_OPTION)
                {
                    // no overwrite
                    if (frame != null) frame.setCursor(Cursor.getDefaultCursor ());
                    return;
                }
                try
                {
                    output = new FileOutputStream(file);
                }
                catch (IOException eee)
                {
                    // A file that cannot be opened for writing is named in the error message, and
                    // the method returns with the default cursor.
                    JOptionPane.showMessageDialog(frame, I18n.format("err!openFile",
                            settings.getFile(), getLocale()));
                    if (frame != null) frame.setCursor(Cursor.getDefaultCursor ());
                    return;
                }
            }

            // start background worker
            final PageRenderer exporter = createExporter(output, settings);

            // The task paints into the exporter, and the listener finishes and closes the output
            // once the worker reports completion. The listener is attached before the thread
            // starts, so it is already registered when the work ends.
            final Worker worker = new ExportTask(this, settings, exporter);
            worker.addListener(new ExportFinishListener(this, exporter, output, frame));
            final Thread implementation = new Thread(worker);
            // The lowest priority lets the scheduler favour other threads, including the event
            // thread, where thread priorities are honoured.
            implementation.setPriority(Thread.MIN_PRIORITY);
            implementation.start();
        }

        // This point is reached both after a cancel and right after the worker thread starts. In
        // the second case the wait cursor disappears while the export may still be running.
        if (frame != null)
        {
            frame.setCursor(Cursor.getDefaultCursor ());
        }
    }

    //================================================================ Java API

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    @Override
    protected void finalize()
    {
        // Unregisters this action from localization change notifications when the object is
        // finalized.
        I18n.removeLocalizationChangeListener(this);
    }

    //================================================================
}
