/*
 * Completes an image save: disposes the writer, runs the save operation, and reports success with
 * the path in the status line, or shows any Throwable through the frame's error display.
 */
package de.torrino.dxf.swing;

import javax.imageio.ImageWriter;

import unnamed.SaveCallback;
import unnamed.SaveOperation;

final class ImageSaveListener implements SaveCallback {

	private ImageWriter   writer;
	private String        path;
	private DxfFrameSwing frame;
	
	ImageSaveListener(DxfFrameSwing frame, ImageWriter writer, String path) {
		this.frame = frame;
		this.writer = writer;
		this.path = path;
	}
	
	@Override
	public final void onSaved(SaveOperation op) {
		
		writer.dispose();

		try {
			op.write();
			frame.statusLine.showMessage("msgSavedOk", new Object[] { path });
		} catch (Throwable t) {
			frame.showError(t);
		}
	}
}
