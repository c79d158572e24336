/*
 * Reports how a background print ended: success prints a message, while a failure is shown as an
 * error and the status text is cleared.
 */
package de.torrino.dxf.applet;

import unnamed.BackgroundTask;
import unnamed.TaskFinishListener;

final class PrintCompletionListener implements TaskFinishListener {
	private DxfApplet applet;

	PrintCompletionListener(DxfApplet applet) { this.applet = applet; }

	@Override
	public final void taskFinished(BackgroundTask task) {
		try {
			task.throwIfFailed();
			applet.progressShower.printMessage("msgPrintingOk");
		} catch (Throwable ex) {
			applet.showError(ex);
			applet.progressShower.print((String)null);
		} finally {
			// The progress bar is reset in every case, whether the print succeeded or failed.
			applet.progressShower.setProgress(0.0);
		}
	}
}
