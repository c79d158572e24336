/*
 * Finishes an image save after the writing worker has ended. It releases the image writer, closes
 * the output stream, then reports either success with the file name or a failure. The nested
 * finally closes the stream even when dispose throws, and a close failure is only logged, so the
 * result is still reported.
 */
package de.torrino.dxf.applet;

import de.torrino.util.debug.Debug;

import java.io.IOException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;

import unnamed.Callback;
import unnamed.Worker;

final class ImageSaveListener implements Callback {
    private ImageWriter writer;
    private FileImageOutputStream stream;
    private String fileName;
    private DxfApplet applet;
    ImageSaveListener(DxfApplet applet, ImageWriter writer, FileImageOutputStream stream, String fileName)
    {
        this.applet = applet;
        this.writer = writer;
        this.stream = stream;
        this.fileName = fileName;
    }

    @Override
    public final void call(final Worker sender) {
        try
        {
            try
            {
                writer.dispose();
            }
            finally
            {
                try
                {
                    stream.close();
                }
                catch (IOException ignore)
                {
                    Debug.error(ignore);
                }
            }
            // This runs only after cleanup. A throwable from it or from the success message goes
            // to showError instead.
            sender.rethrowFailure();
            applet.progressShower.printFormat("msgSavedOk", fileName);
        }
        catch (Throwable ex)
        {
            applet.showError(ex);
            return;
        }
    }
}
