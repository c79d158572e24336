/*
 * Runs when a background image save ends. It first releases the writer and the output file stream,
 * then reports success or failure.
 */
package de.torrino.dxf.applet;

import de.torrino.util.debug.Debug;

import java.io.IOException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;

import unnamed.BackgroundTask;
import unnamed.TaskFinishListener;

final class ImageSaveCompletionListener implements TaskFinishListener {
	private ImageWriter writer;
	private FileImageOutputStream stream;
	private String fileName;
	private DxfApplet applet;

	ImageSaveCompletionListener(DxfApplet applet, ImageWriter writer, FileImageOutputStream stream, String fileName) {
		this.applet = applet;
		this.writer = writer;
		this.stream = stream;
		this.fileName = fileName;
	}

	@Override
	public final void taskFinished(BackgroundTask task) {
		try {
			try {
				writer.dispose();
			} finally {
				try {
					stream.close();
				} catch (IOException ex) {
					Debug.error(ex);
				}
			}
			// Rethrows the task's failure, if any, so the success message is skipped and the error
			// is shown instead.
			task.throwIfFailed();
			applet.progressShower.printFormat("msgSavedOk", fileName);
		} catch (Throwable ex) {
			applet.showError(ex);
		}
	}
}
