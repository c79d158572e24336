package de.torrino.dxf.applet;

import unnamed.BackgroundTask;
import unnamed.TaskFinishListener;

final class PrintCompletionListener implements TaskFinishListener {
	private DxfApplet applet;

	PrintCompletionListener(DxfApplet applet) { this.applet = applet; }

	@Override
	public final void taskFinished(BackgroundTask task) {
		try {
			// Rethrows any failure of the task, so the success message appears only if printing
			// did not fail.
			task.checkFailure();
			applet.progress.translate("msgPrintingOk");
		} catch (Throwable ex) {
			applet.showError(ex);
			applet.progress.print((String)null);
		} finally {
			// The progress bar is reset whether printing succeeded or failed.
			applet.progress.progress(0.0);
		}
	}
}
