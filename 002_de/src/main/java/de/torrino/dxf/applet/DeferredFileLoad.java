/*
 * Runnable that loads a file later. If the applet has no frame yet, it loads directly and shows
 * any failure; otherwise it hands the file name and the show-frame flag to the frame.
 */
package de.torrino.dxf.applet;

final class DeferredFileLoad implements Runnable {
	private String fileName;
	private boolean showFrame;
	private DxfApplet applet;

	DeferredFileLoad(DxfApplet applet, String fileName, boolean showFrame) {
		this.applet = applet;
		this.fileName = fileName;
		this.showFrame = showFrame;
	}

	@Override
	public final void run() {
		if (applet.frame == null) {
			try {
				applet.loadDxfFile(fileName);
			} catch (Throwable ex) {
				applet.showError(ex);
			}
		}
		else
			applet.frame.loadFile(fileName, showFrame);
	}
}
