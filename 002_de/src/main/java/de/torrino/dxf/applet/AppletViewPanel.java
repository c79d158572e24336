/*
 * Adapts the view tool to the applet: loading, printing and overlay painting are delegated to the
 * applet, and a successful load sets the window title from the applet's title format.
 */
package de.torrino.dxf.applet;

import de.torrino.dxf.swing.ViewTool;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import unnamed.Config;

final class AppletViewPanel extends ViewTool {
	private DxfApplet applet;
	private String fileName;

	AppletViewPanel(DxfApplet applet) {
		super();
		this.applet = applet;
	}

	@Override
	public final void loadFile(String filename, boolean showFrame) {
		try {
			applet.loadFile(filename);
			// The format gets three arguments: the full file name, its base name and a fixed
			// string.
			setTitle(Config.format(applet.titleFormat, filename, DxfApplet.getBaseName(filename), "1.51.00"));
		} catch (Throwable ex) {
			// Any Throwable, errors included, clears the stored name and is shown through the
			// applet instead of propagating.
			fileName = null;
			applet.showError(ex);
		}
	}

	@Override
	public final void printView() {
		applet.printView();
	}

	@Override
	public final void paintOverlay(Graphics2D g2d, Rectangle2D view, boolean isScreen) {
		applet.drawPrintView(g2d, view, isScreen);
	}

	@Override
	public final String getCurrentFilename() { return null; }
}
