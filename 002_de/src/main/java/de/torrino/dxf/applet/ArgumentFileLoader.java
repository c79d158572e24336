/*
 * Runnable that loads each given file through the applet in array order, one after another on
 * whatever thread runs it, tracing before and after each load.
 */
package de.torrino.dxf.applet;

import de.torrino.util.debug.Debug;

final class ArgumentFileLoader implements Runnable {
	private String[] fileNames;
	private DxfApplet applet;

	ArgumentFileLoader(DxfApplet applet, String[] fileNames) {
		this.applet = applet;
		this.fileNames = fileNames;
	}

	@Override
	public final void run() {
		for (String fn : fileNames) {
			Debug.trace("Loading %0 ...", fn);
			applet.loadDxfFile(fn);
			Debug.trace("Loaded %0.", fn);
		}
	}
}
