/*
 * Offers a file chooser with a ".view" filter and, once a file is approved, reads it into the
 * canvas of the frame's current model. Cancelling the dialog does nothing, and read errors go to
 * the frame's error handler.
 */
package de.torrino.dxf.swing;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import de.torrino.gimmicks.swing.ExtensionFileFilter;
import de.torrino.gimmicks.swing.SizedFileChooser;

/**
 * Read model view from file.
 */
final class OpenViewAction extends AbstractAction {

    /** the parent */
    private DxfFrameSwing frame;


    /**
     * Create persistency callback.
     *
     * @param parent   the parent frame
     * @param caption the caption string for selection menu
     */
    OpenViewAction(final DxfFrameSwing parent, final String caption) {
        super(caption);
        frame = parent;
    }

    /** opens selection and open-view dialogs */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Starts in the directory held in DxfFrameSwing.viewSaveDir, the same one SaveViewAction
        // starts in.
        final SizedFileChooser fc = new SizedFileChooser(DxfFrameSwing.viewSaveDir);
        fc.addChoosableFileFilter(new ExtensionFileFilter(".view", "View Files"));
        fc.setDialogTitle("Select file for view");
        // Only APPROVE_OPTION leads to loading; a cancel or error result skips it.
        final int returnVal = fc.showOpenDialog(frame);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            //noinspection OverlyBroadCatchBlock
            try {
                // A missing or unreadable file throws FileNotFoundException, an IOException, which
                // the catch below reports.
                final InputStream stream = new FileInputStream(fc.getSelectedFile());
                try {
                    frame.viewPanel.getCurrentModel().getCanvas().load(stream);
                } finally {
                    stream.close();
                }
            } catch (IOException ee) {
                // Only IOException is caught here; runtime exceptions from load pass on to the
                // caller.
                frame.onError(ee);
            }
        }
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
