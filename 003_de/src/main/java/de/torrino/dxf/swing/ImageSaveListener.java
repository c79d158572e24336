package de.torrino.dxf.swing;

import javax.imageio.ImageWriter;

import unnamed.Callback;
import unnamed.Worker;

/**
 * Image output listener that displays information when the process ends.
 */
final class ImageSaveListener implements Callback {

    /** the writer to dispose */
    private ImageWriter writer;

    /** the filename for the success message */
    private String fileName;

    /** the parent for error messages */
    private DxfFrameSwing frame;


    /**
     * Create new listener.
     *
     * @param inFrame    the parent frame
     * @param inWriter   the writer to dispose
     * @param inFileName the filename for the success message
     */
    ImageSaveListener(final DxfFrameSwing inFrame, final ImageWriter inWriter, final String inFileName) {
        frame = inFrame;
        writer = inWriter;
        fileName = inFileName;
    }

    /**
     * Process completed image save task.
     *
     * @param worker the finished worker
     */
    @Override
    public final void call(final Worker worker) {
        // The writer is disposed before the outcome is checked, so it is released on success and
        // on failure.
        writer.dispose();
        //noinspection OverlyBroadCatchBlock
        try {
            // This rethrows the worker's failure, so the success message appears only when the
            // save finished without error. Any Throwable goes to reportError.
            worker.rethrowFailure();
            frame.progressPanel.printFormat("msgSavedOk", new Object[]{fileName});
        } catch (Throwable e) {
            frame.onError(e);
        }
    }

}
