package de.torrino.dxf.applet;

import de.torrino.dxf.swing.DxfViewerFrame;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import unnamed.Config;

final class AppletViewPanel extends DxfViewerFrame {
	private DxfApplet applet;
	private String fileName;

	AppletViewPanel(DxfApplet applet) {
		super();
		this.applet = applet;
	}

	@Override
	public final void loadFile(String filename, boolean showFrame) {
		try {
			applet.openFile(filename);
			// The title pattern gets the full name, the short name and a version string as %0, %1
			// and %2.
			setTitle(Config.format(applet.title, filename, DxfApplet.getShortName(filename), "1.51.00"));
		} catch (Throwable ex) {
			// On failure the title stays as it was and the error is shown to the user.
			fileName = null;
			applet.showError(ex);
		}
	}

	@Override
	public final void printView() {
		applet.printView();
	}

	@Override
	public final void paintContent(Graphics2D g2d, Rectangle2D view, boolean isScreen) {
		applet.paintContent(g2d, view, isScreen);
	}

	@Override
	public final String getDescription() { return null; }
}
