package de.torrino.dxf.swing;

import java.awt.event.ActionEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import de.torrino.gimmicks.swing.SizedFileChooser;

/**
 * Save current model view to file.
 */
final class SaveViewAction extends AbstractAction {

    /** the parent */
    private DxfFrameSwing frame;

    /**
     * Create persistency callback.
     * The current view will be stored once this command was executed.
     *
     * @param parent the parent frame
     * @param caption the caption string for selection menu
     */
    SaveViewAction(final DxfFrameSwing parent, final String caption) {
        super(caption);
        frame = parent;
    }

    /** opens selection and save-view dialogs */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The dialog starts in the shared DxfFrameSwing.viewSaveDir.
        final SizedFileChooser fc = new SizedFileChooser(DxfFrameSwing.viewSaveDir);
        fc.setDialogTitle("Select save file for view");
        final int returnVal = fc.showSaveDialog(frame);
        // On cancel or dialog error nothing is written.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // FileOutputStream creates the selected file or truncates an existing one.
            //noinspection OverlyBroadCatchBlock
            try (OutputStream stream = new FileOutputStream(fc.getSelectedFile())) {
                frame.viewPanel.getCurrentModel().getCanvas().save(stream);
            } catch (IOException ee) {
                // IOExceptions from opening, writing or closing are all shown through the frame.
                frame.onError(ee);
            }
        }
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
