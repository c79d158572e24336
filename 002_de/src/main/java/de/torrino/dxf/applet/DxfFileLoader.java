/*
 * Runnable that loads one file through the applet on whichever thread runs it.
 */
package de.torrino.dxf.applet;

final class DxfFileLoader implements Runnable {
	private String fileName;
	private DxfApplet applet;

	DxfFileLoader(DxfApplet applet, String fileName) {
		this.applet = applet;
		this.fileName = fileName;
	}

	@Override
	public final void run() {
		applet.loadDxfFile(fileName);
	}
}
